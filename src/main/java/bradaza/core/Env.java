package bradaza.core;

/**
 * The environment an application runs in. Its name is the active Spring profile.
 */
public enum Env {
    Dev,
    Test,
    Prod
}

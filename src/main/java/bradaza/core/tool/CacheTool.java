package bradaza.core.tool;

/**
 * A tool an application may offer as a Spring bean; modules hand it to their contexts.
 */
public interface CacheTool {
}

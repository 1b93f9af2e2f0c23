/*
 * Plugs into Spring Boot's repository registration. It supplies the JPA extension and takes the
 * base package list from the environment rather than from an annotation. Spring calls
 * setEnvironment before it asks for the base packages, which is why the environment field is set
 * when getBasePackages reads it.
 */
package bradaza.web;

import java.lang.annotation.Annotation;

import org.springframework.boot.autoconfigure.data.AbstractRepositoryConfigurationSourceSupport;
import org.springframework.core.env.Environment;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;
import org.springframework.data.jpa.repository.config.JpaRepositoryConfigExtension;
import org.springframework.data.repository.config.RepositoryConfigurationExtension;
import org.springframework.data.util.Streamable;

/**
 * Registers the JPA repositories of every package in ${bradaza.JpaRepositories.basePackages}.
 * Spring Data does not split that comma list itself, so @EnableJpaRepositories would find no
 * repository once two products are configured.
 */
class JpaRepositoriesRegistrar extends AbstractRepositoryConfigurationSourceSupport {

    private Environment environment;

    @Override
    protected Class<? extends Annotation> getAnnotation() {
        return EnableJpaRepositories.class;
    }

    @Override
    protected Class<?> getConfiguration() {
        // The nested class carries an empty @EnableJpaRepositories, so the base support has
        // annotation attributes to read. Its own package is not scanned, because getBasePackages
        // is overridden.
        return EnableJpaRepositoriesConfiguration.class;
    }

    @Override
    protected RepositoryConfigurationExtension getRepositoryConfigurationExtension() {
        return new JpaRepositoryConfigExtension();
    }

    @Override
    protected Streamable<String> getBasePackages() {
        // getRequiredProperty throws when the property is unset. split keeps spaces:
        // "a.**.repository,b.**.repository" gives two patterns, but "a, b" gives " b" with a
        // leading space.
        return Streamable.of(environment.getRequiredProperty("bradaza.JpaRepositories.basePackages").split(","));
    }

    @Override
    public void setEnvironment(Environment environment) {
        // The super call stays because the base class also uses the environment while it registers
        // repositories.
        super.setEnvironment(environment);
        this.environment = environment;
    }

    @EnableJpaRepositories
    private static class EnableJpaRepositoriesConfiguration {
    }
}

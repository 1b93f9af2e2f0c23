/*
 * Declares component, entity and JPA repository scanning from the bradaza.* package-list
 * properties that WebStartup.resolveProperties builds from the configured products.
 */
package bradaza.web;

import org.springframework.boot.autoconfigure.domain.EntityScan;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;

@ComponentScan(basePackages = "${bradaza.ComponentScan.basePackages}")
@EntityScan(basePackages = "${bradaza.EntityScan.basePackages}")
@EnableJpaRepositories(basePackages = "${bradaza.JpaRepositories.basePackages}")
public class WebStartupConfig {
}

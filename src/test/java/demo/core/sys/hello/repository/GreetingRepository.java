/*
 * Spring Data JPA repository for Greeting entities keyed by Long ids.
 */
package demo.core.sys.hello.repository;

import demo.core.sys.hello.entity.Greeting;

import org.springframework.data.jpa.repository.JpaRepository;

public interface GreetingRepository extends JpaRepository<Greeting, Long> {
}

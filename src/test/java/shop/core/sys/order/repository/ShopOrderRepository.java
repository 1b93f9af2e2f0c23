/*
 * Spring Data JPA repository for ShopOrder entities keyed by Long ids.
 */
package shop.core.sys.order.repository;

import shop.core.sys.order.entity.ShopOrder;

import org.springframework.data.jpa.repository.JpaRepository;

public interface ShopOrderRepository extends JpaRepository<ShopOrder, Long> {
}

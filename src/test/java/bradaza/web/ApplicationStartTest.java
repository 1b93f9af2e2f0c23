/*
 * Checks against the running example what start-up has wired: the scheduled job, provider settings
 * loaded from storage, the demo repository and the second product's repository.
 */
package bradaza.web;

import static org.assertj.core.api.Assertions.assertThat;

import bradaza.core.SpringBootUtil;
import org.junit.jupiter.api.Test;
import shop.core.sys.order.entity.ShopOrder;
import shop.core.sys.order.repository.ShopOrderRepository;

/**
 * What WebApplicationListener and the scans set up at start: jobs, provider settings, repositories.
 */
class ApplicationStartTest {

    @Test
    void jobRunsOnItsCron() throws Exception {
        int ticks = 0;
        // Polls up to 60 times at 100 ms each, giving the two-second cron about six seconds to
        // fire at least once. The loop stops as soon as a tick is seen.
        for (int wait = 0; wait < 60 && ticks == 0; wait++) {
            Thread.sleep(100);
            ticks = DemoServer.get("/api/demo/sys/hello/hello/ticks").get("data").asInt();
        }
        assertThat(ticks).isPositive();
    }

    @Test
    void providerGetsTheSettingsTheStorageLoads() throws Exception {
        // localhost is the fallback that DemoApplication's settings storage uses when no mail host
        // property is set.
        assertThat(DemoServer.get("/api/demo/sys/hello/hello/mailHost").get("data").asText()).isEqualTo("localhost");
    }

    @Test
    void savedGreetingIsListed() throws Exception {
        DemoServer.post("/api/demo/sys/hello/hello/saveGreeting", "{\"text\":\"Good day\"}");
        assertThat(DemoServer.get("/api/demo/sys/hello/hello/listGreeting").get("data").findValuesAsText("text")).contains("Good day");
    }

    @Test
    void secondProductRepositoryIsABean() throws Exception {
        // uri is called only to start the application, so that the static bean lookup has a
        // context.
        DemoServer.uri("/");
        ShopOrderRepository repository = SpringBootUtil.getBean(ShopOrderRepository.class);
        ShopOrder order = new ShopOrder();
        order.setItem("tea");
        repository.save(order);
        assertThat(repository.findAll()).extracting(ShopOrder::getItem).contains("tea");
    }
}

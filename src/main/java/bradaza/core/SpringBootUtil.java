package bradaza.core;

import org.springframework.context.ApplicationContext;

/**
 * The Spring context of the running application, for code that Spring does not create.
 */
public class SpringBootUtil {

    private static ApplicationContext springContext;

    public static void setSpringContext(ApplicationContext context) {
        springContext = context;
    }

    /**
     * The only bean of this type, else null.
     */
    public static <T> T getBean(Class<T> tClass) {
        return springContext.getBeanProvider(tClass).getIfUnique();
    }

    /**
     * A new instance whose @Autowired fields are filled from the context.
     */
    public static <T> T createBean(Class<T> tClass) {
        return springContext.getAutowireCapableBeanFactory().createBean(tClass);
    }
}

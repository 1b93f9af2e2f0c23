/*
 * Answers the hello API actions, wrapping each result in a SingleResult or ServiceResult. signIn
 * stores the client address with the session through WebContext's authentication, and profile
 * reads that map back. The repository saves and lists greetings, and the remaining actions report
 * the tick count, the mail host and the request's addresses.
 */
package demo.core.sys.hello.service;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import bradaza.core.Anonymous;
import bradaza.core.Get;
import bradaza.core.Post;
import bradaza.core.ServiceResult;
import bradaza.core.SingleResult;
import bradaza.web.AuthUser;
import bradaza.web.WebContext;
import demo.core.sys.hello.entity.Greeting;
import demo.core.sys.hello.job.TickJob;
import demo.core.sys.hello.provider.MailProvider;
import demo.core.sys.hello.repository.GreetingRepository;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * The API actions of /api/demo/sys/hello/hello/{action}.
 */
public class HelloService {

    @Autowired
    private GreetingRepository greetingRepository;

    @Get
    @Anonymous
    public SingleResult<String> greet(HelloRequest request) {
        // A null name prints as the word null, giving "Hello, null!".
        return new SingleResult<>(String.format("Hello, %s!", request.getName()));
    }

    @Get
    @Anonymous
    public SingleResult<String> greet_v2(HelloRequest request) {
        return new SingleResult<>(String.format("Hello, %s! This is version 2.", request.getName()));
    }

    @Post
    @Anonymous
    public SingleResult<String> repeat(HelloRequest request) {
        // nCopies joins times greetings with spaces: Ann and 2 give "Hello, Ann! Hello, Ann!".
        // Zero gives an empty string, and a negative count throws IllegalArgumentException.
        return new SingleResult<>(String.join(" ", Collections.nCopies(request.getTimes(), String.format("Hello, %s!", request.getName()))));
    }

    /**
     * Signs the user in for an hour, with the caller's address as the signed-in data.
     */
    @Post
    @Anonymous
    public SingleResult<String> signIn(WebContext context, AuthUser user) throws Exception {
        // Stores the client address as auth data for 3600 seconds, and profile later reads it back
        // as a Map.
        context.getAuthentication().signIn(user, Collections.singletonMap("address", context.getClientAddress()), 3600);
        return new SingleResult<>(user.getName());
    }

    @Get
    @Anonymous
    public ServiceResult signOut(WebContext context) {
        context.getAuthentication().signOut();
        return new ServiceResult(0, null);
    }

    @Get
    public SingleResult<String> profile(WebContext context) {
        // Null when the session carries no auth data, and the address then prints as null.
        Map data = context.getAuthData(Map.class);
        return new SingleResult<>(String.format("%s signed in from %s", context.getUser().getName(), data == null ? null : data.get("address")));
    }

    @Post
    @Anonymous
    public SingleResult<Greeting> saveGreeting(Greeting greeting) {
        return new SingleResult<>(greetingRepository.save(greeting));
    }

    @Get
    @Anonymous
    public SingleResult<List<Greeting>> listGreeting() {
        return new SingleResult<>(greetingRepository.findAll());
    }

    @Get
    @Anonymous
    public SingleResult<Integer> ticks() {
        return new SingleResult<>(TickJob.getTicks());
    }

    @Get
    @Anonymous
    public SingleResult<String> mailHost() {
        return new SingleResult<>(MailProvider.getSettings().getString(MailProvider.KeyHost));
    }

    @Get
    @Anonymous
    public SingleResult<Map<String, String>> address(WebContext context) {
        // Map.of rejects null values, so a null address or URL makes this throw
        // NullPointerException.
        return new SingleResult<>(Map.of("client", context.getClientAddress(), "absoluteUrl", context.getAbsoluteUrl("/greetings"), "baseUrl", context.getBaseUrl()));
    }
}

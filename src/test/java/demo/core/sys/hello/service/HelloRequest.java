/*
 * Request fields bound to the hello actions: the name to greet and how many times to repeat it.
 */
package demo.core.sys.hello.service;

public class HelloRequest {

    private String name;
    /**
     * Defaults to a single greeting.
     */
    private int times = 1;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }
}

/*
 * Pairs an action annotation type with the HTTP method it answers and a validation flag; validate
 * compares an incoming method to the stored one by identity, and toString gives the method's name.
 */
package bradaza.core;

import org.springframework.http.HttpMethod;

/**
 * The annotation of an action and the HTTP method it answers.
 */
public class ActionMethod {

    private Class annotationClass;
    private HttpMethod httpMethod;
    /**
     * When true, HttpInvoke has the context's Authentication validate each request object before
     * the action runs.
     */
    private boolean validation;

    public ActionMethod(Class annotationClass, HttpMethod httpMethod, boolean validation) {
        this.annotationClass = annotationClass;
        this.httpMethod = httpMethod;
        this.validation = validation;
    }

    public Class getAnnotationClass() {
        return annotationClass;
    }

    public boolean getValidation() {
        return validation;
    }

    public boolean validate(HttpMethod httpMethod) {
        return this.httpMethod == httpMethod;
    }

    @Override
    public String toString() {
        return httpMethod.name();
    }
}

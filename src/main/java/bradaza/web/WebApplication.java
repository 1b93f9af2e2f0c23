/*
 * Core application subclass that registers a WebApplicationListener when it is constructed.
 */
package bradaza.web;

import bradaza.core.Bradaza;

public class WebApplication extends Bradaza {

	WebApplication(Class... primaryClass) {
		super(primaryClass);
		addListeners(new WebApplicationListener());
	}
}

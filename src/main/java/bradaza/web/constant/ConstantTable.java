/*
 * Holds shared string constants: two service type values and two suffixes ending service and job
 * names.
 */
package bradaza.web.constant;

public class ConstantTable {
    public final static String SERVICE_TYPE_WEB = "web";
    public final static String SERVICE_TYPE_JOB = "JOB";
    public final static String SUFFIX_SERVICE = "Service";
    public final static String SUFFIX_JOB = "Job";

}

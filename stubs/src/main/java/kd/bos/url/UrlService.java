// Stand-in for the platform's URL service: the address of this server.
package kd.bos.url;

public class UrlService {

    /** From system property kd.url.domaincontext, default http://127.0.0.1:8080/ierp. */
    public static String getDomainContextUrl() {
        return System.getProperty("kd.url.domaincontext", "http://127.0.0.1:8080/ierp");
    }
}

// Stand-in for the platform's database route: every statement runs on the one database of the stand-in.
package kd.bos.db;

public class DBRoute {
    public static DBRoute of(String routeKey) {
        return new DBRoute();
    }
}

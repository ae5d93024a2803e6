// Stand-in for the platform's data set of query rows.
package kd.bos.algo;

public interface DataSet extends Iterable<Row>, AutoCloseable {
    boolean hasNext();

    Row next();

    @Override
    void close();
}

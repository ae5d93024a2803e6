// Stand-in for the platform's mobile list view interface.
package kd.bos.list;

public interface IMobileListView extends IListView {
}

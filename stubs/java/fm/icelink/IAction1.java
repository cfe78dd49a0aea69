// Stand-in for fm.icelink.IAction1 (IceLink video-call SDK); SDK not served by any registry here.
package fm.icelink;

public interface IAction1<T> {
    void invoke(T p);
}

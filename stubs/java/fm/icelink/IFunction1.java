// Stand-in for fm.icelink.IFunction1 (IceLink video-call SDK); SDK not served by any registry here.
package fm.icelink;

public interface IFunction1<T, R> {
    R invoke(T p);
}

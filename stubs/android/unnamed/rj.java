// Stand-in for Play services' ResultCallback.
package unnamed;

public interface rj {
    void a(ri result);
}

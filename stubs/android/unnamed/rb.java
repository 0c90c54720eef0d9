// Stand-in for Play services' Api token: identifies an API added to a client.
package unnamed;

public final class rb<O> {
}

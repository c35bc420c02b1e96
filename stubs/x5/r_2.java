// Stand-in for the foreground-task plugin service's companion object; only read.
package x5;

public final class r_2 {
}

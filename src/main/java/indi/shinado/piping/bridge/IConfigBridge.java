/*
 * The outcome a free-unlock dialog reports: nothing, or go earn points.
 */
package indi.shinado.piping.bridge;

public interface IConfigBridge {
    enum Status {
        NONE,
        GO_EARN_POINTS
    }
}

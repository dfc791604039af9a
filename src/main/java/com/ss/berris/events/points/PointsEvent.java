package com.ss.berris.events.points;

/**
 * Posted with the new total each time points are granted.
 */
public class PointsEvent {
    public final int points;

    public PointsEvent(int points) {
        this.points = points;
    }
}

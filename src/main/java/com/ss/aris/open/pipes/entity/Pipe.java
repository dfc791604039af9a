package com.ss.aris.open.pipes.entity;

/**
 * An item that the console runs.
 */
public class Pipe {
    private final String category;

    public Pipe(String category) {
        this.category = category;
    }

    public String getCategory() {
        return category;
    }
}

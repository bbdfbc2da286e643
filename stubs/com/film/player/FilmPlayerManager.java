// Stand-in for the film video player's manager: keeps whether it was paused.
package com.film.player;

public class FilmPlayerManager {

    private static FilmPlayerManager one;

    public boolean paused;

    private FilmPlayerManager() {

    }

    public static FilmPlayerManager instance() {
        if (one == null) {
            one = new FilmPlayerManager();
        }
        return one;
    }

    public void pause() {
        paused = true;
    }
}

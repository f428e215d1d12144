/*
 * Holds the heroes and the current hero in static fields shared by every caller; setHeroes
 * replaces both together.
 */
package com.fennorix.engine.component.player;

import com.fennorix.engine.component.player.hero.Hero;

/**
 * The player's heroes and the one played now.
 */
public final class HeroManager {
    private static Hero[] heroes = new Hero[0];
    private static Hero currentHero;

    private HeroManager() {
    }

    public static Hero getCurrentHero() {
        return currentHero;
    }

    public static Hero[] getHeroes() {
        return heroes;
    }

    public static void setHeroes(Hero[] all, Hero current) {
        // Stores the array as given; current is not checked against it.
        heroes = all;
        currentHero = current;
    }
}

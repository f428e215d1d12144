/*
 * The launcher activity. It overrides Application's host hooks with empty bodies, so
 * GameController's viewport, layout, paint, key, touch and game-event calls change nothing here.
 */
package com.fennorix.platform.entry;

import com.fennorix.platform.asset.Graphics;

/**
 * The game's launcher activity: {@link Application} with the host hooks left empty.
 */
public class GameActivity extends Application {

        public void onViewport(float x, float y, float width, float height) {}

        public void onKeyDown(int keycode) {}

        public void onGesture(int x, int y, int pressure) {}

        public void onLayout(int l, int t, int w, int h) {}

        /**
         * Called each frame after the scene is painted, so with nothing drawn here only the scene
         * shows.
         */
        public void onPaint(Graphics g) {}

        public void onKeyUp(int keycode) {}

        public void onTouchUp(int x, int y, int pointer) {}

        public void onTouchMove(int x, int y, int pointer) {}

        public void onScoreChange() {}

        public void onLevelStart() {}

        public void onLevelEnd() {}

        public void onGameOver() {}

        public void onPauseMenu() {}

        public void onHostCallback() {}
}

package com.q42.android.scrollingimageview;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int initialState = 2130903470;
        public static final int randomness = 2130903735;
        public static final int sceneLength = 2130903750;
        public static final int speed = 2130903786;
        public static final int src = 2130903791;

        private attr() {
        }
    }

    public static final class id {
        public static final int started = 2131231140;
        public static final int stopped = 2131231145;

        private id() {
        }
    }

    public static final class styleable {
        public static final int[] ParallaxView = new int[]{2130903470, 2130903735, 2130903750, 2130903786, 2130903791};
        public static final int ParallaxView_initialState = 0;
        public static final int ParallaxView_randomness = 1;
        public static final int ParallaxView_sceneLength = 2;
        public static final int ParallaxView_speed = 3;
        public static final int ParallaxView_src = 4;

        private styleable() {
        }
    }
}

package pl.droidsonroids.gif;

public final class R {

    public static final class attr {
        public static final int freezesAnimation = 2130968883;
        public static final int gifSource = 2130968886;
        public static final int isOpaque = 2130968929;

        private attr() {
        }
    }

    public static final class styleable {
        public static final int[] GifTextureView = new int[]{R.attr.gifSource, R.attr.isOpaque};
        public static final int GifTextureView_gifSource = 0;
        public static final int GifTextureView_isOpaque = 1;
        public static final int[] GifView = new int[]{R.attr.freezesAnimation};
        public static final int GifView_freezesAnimation = 0;

        private styleable() {
        }
    }
}

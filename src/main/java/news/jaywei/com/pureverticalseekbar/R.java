package news.jaywei.com.pureverticalseekbar;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int circle_color = 2130968767;
        public static final int circle_radius = 2130968768;
        public static final int dragable = 2130968891;
        public static final int image_background = 2130969024;
        public static final int vertical_color = 2130969507;

        private attr() {
        }
    }

    public static final class string {
        public static final int app_name = 2131886126;

        private string() {
        }
    }

    public static final class styleable {
        public static final int VerticalSeekBar_circle_color = 0;
        public static final int VerticalSeekBar_circle_radius = 1;
        public static final int VerticalSeekBar_dragable = 2;
        public static final int VerticalSeekBar_image_background = 3;
        public static final int VerticalSeekBar_vertical_color = 4;
        public static final int[] VerticalSeekBar = new int[]{2130968767, 2130968768, 2130968891, 2130969024, 2130969507};

        private styleable() {
        }
    }
}

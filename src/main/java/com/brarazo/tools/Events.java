package com.brarazo.tools;

/**
 * Events posted on the BusProvider bus when the cart or wishlist count changes.
 */
public final class Events {

    private Events() {
    }

    /**
     * Immutable, since count is final, so every subscriber of one post sees the same value.
     */
    public static class CartNumber {
        private final int count;

        public CartNumber(int count) {
            this.count = count;
        }

        public int getCount() {
            return count;
        }
    }

    public static class WishNumber {
        private final int count;

        public WishNumber(int count) {
            this.count = count;
        }

        public int getCount() {
            return count;
        }
    }
}

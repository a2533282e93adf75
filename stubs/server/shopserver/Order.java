package shopserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One order of the stand-in: the customer's pending order (built from the cart by save-checkout)
 * or a confirmed one. Money is in BHD. Tests may read it through the getters; only the stand-in
 * changes it.
 */
public final class Order {
    /** One ordered product, with the prices it had when the order was built. */
    static final class Line {
        final int productId, quantity;
        final double price;
        final Double special;

        Line(int productId, int quantity, double price, Double special) {
            this.productId = productId;
            this.quantity = quantity;
            this.price = price;
            this.special = special;
        }

        double unit() { return special != null ? special : price; }
    }

    final int id, customerId;
    int statusId = 1;
    boolean confirmed, paid;
    String dateAdded = "";
    JsonObject address;                      // snapshot of the shipping address, null until chosen
    String shippingCode = "", shippingTitle = "", paymentCode = "", paymentTitle = "";
    double shippingCost, couponDiscount, pointsDiscount;
    String coupon;                           // applied coupon code or null
    int redeemPoints, rewardPoints;
    final List<Line> lines = new ArrayList<>();
    final List<String[]> histories = new ArrayList<>();   // {date, status id, comment}

    Order(int id, int customerId) {
        this.id = id;
        this.customerId = customerId;
    }

    double subtotal() {
        double s = 0;
        for (Line l : lines) s += l.unit() * l.quantity;
        return s;
    }

    double total() {
        return Math.max(0, subtotal() + shippingCost - couponDiscount - pointsDiscount);
    }

    int itemCount() {
        int n = 0;
        for (Line l : lines) n += l.quantity;
        return n;
    }

    public int getId() { return id; }
    public int getStatusId() { return statusId; }
    /** False while it is the customer's pending (not yet placed) order. */
    public boolean isConfirmed() { return confirmed; }
    public String getCoupon() { return coupon; }
    public int getRedeemPoints() { return redeemPoints; }
    public double getTotal() { return total(); }
}

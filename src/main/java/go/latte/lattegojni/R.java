package go.latte.lattegojni;

public final class R {

    private R() {

    }
}

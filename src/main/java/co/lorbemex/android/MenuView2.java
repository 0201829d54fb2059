package co.lorbemex.android;

public interface MenuView2 extends BaseView {

}

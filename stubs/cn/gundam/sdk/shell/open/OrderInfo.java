package cn.gundam.sdk.shell.open;

/** Stand-in for the UC SDK's order record, handed to the pay events. */
public class OrderInfo {
}

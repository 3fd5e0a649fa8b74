package cn.gundam.sdk.shell.even;

/** Stand-in for the UC SDK's event receiver: its @Subscribe methods get the SDK's results. */
public abstract class SDKEventReceiver {
}

package cn.gundam.sdk.shell.exception;

/** Stand-in for the UC SDK's exception: a call made before initSdk. */
public class AliNotInitException extends Exception {
}

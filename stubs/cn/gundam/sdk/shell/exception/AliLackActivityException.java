package cn.gundam.sdk.shell.exception;

/** Stand-in for the UC SDK's exception: a call made without an activity. */
public class AliLackActivityException extends Exception {
}

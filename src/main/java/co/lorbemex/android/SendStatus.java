/*
 * The four states an outgoing send can be in: in progress, done, sent again, or failed.
 */
package co.lorbemex.android;

public enum SendStatus {
  Sending,
  Sent,
  Resent,
  Failed
}

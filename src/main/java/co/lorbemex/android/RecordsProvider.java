/*
 * Supplies a list of Agent records to callers.
 */
package co.lorbemex.android;

import java.util.List;

public interface RecordsProvider {
  List<Agent> getRecords();
}

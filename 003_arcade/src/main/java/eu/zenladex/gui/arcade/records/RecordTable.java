/*
 * Loads the stored table once when built, answers whether a score qualifies, inserts it at its
 * sorted place and rewrites the whole stored text after each insert, so the list in memory and the
 * preference stay in step. Each stored record is one line holding name, score and time in
 * milliseconds, each followed by a tab.
 */
package eu.zenladex.gui.arcade.records;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.osgi.service.prefs.BackingStoreException;

/**
 * Keeps at most NUMBER_OF_RECORDS scores per game, sorted from highest to lowest, and stores them
 * in the instance preference scope (saved across restarts) under the node named by the game id; the
 * default scope, filled by RecordsPreferenceInitialiser, gives the value before any record is kept.
 */
public class RecordTable {
	static final int NUMBER_OF_RECORDS = 5;
	
	class Record{
		private String name;
		private long date;
		private int score;
		
		public Record(String name, long d, int score) {
			this.name = name;
			this.date = d;
			this.score = score;
		}

		public String getName() {
			return name;
		}

		public int getScore() {
			return score;
		}

		/**
		 * Fields are padded with spaces, not zeros, and the month gets one added because Calendar
		 * counts months from zero; day 5 gives " 5" and minute 7 gives " 7".
		 */
		public String getDate() {
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(date);
			String date = String.format("%2d", calendar.get(Calendar.DAY_OF_MONTH));
			date += "/" + String.format("%2d", calendar.get(Calendar.MONTH)+1);
			date += "/" + String.format("%4d", calendar.get(Calendar.YEAR));
			date += "  " + String.format("%2d", calendar.get(Calendar.HOUR_OF_DAY));
			date += ":" + String.format("%2d", calendar.get(Calendar.MINUTE));
			return date;
		}
		
		public long getTime() {
			return date;
		}
	}
	
	private ArrayList<Record> recordList;
	private final String gameInnerId;
	
	public RecordTable(String gameid) {
		gameInnerId = gameid;
		recordList = new ArrayList<Record>();
		// An instance value wins; without one the default-scope value is used, and an empty string
		// when neither exists, which parses to an empty list.
		String recStr = InstanceScope.INSTANCE.getNode(gameInnerId).get("RECORD_TABLE",
				DefaultScope.INSTANCE.getNode(gameInnerId).get("RECORD_TABLE", ""));
		parseRecords(recStr);
	}
	
	public boolean isNewRecord(int score){
		// Only positive scores count, and they must fill a free slot or strictly beat the last,
		// lowest entry: against a lowest of 100, a score of 100 is refused and 150 accepted.
		if(score > 0 &&
				(recordList.size() < NUMBER_OF_RECORDS ||  score > recordList.get(recordList.size()-1).getScore())){
			return true;
		}
		return false;
	}
	
	public boolean addNewRecord(String name, int score, Date time){
		if(isNewRecord(score)){
			int indx = 0;
			// Stops at the first score lower than the new one, so a tie goes after the existing
			// equal scores: in 900, 500, 500 a new 500 lands at index 3.
			while(indx < recordList.size() && score <= recordList.get(indx).getScore()){
				indx++;
			}
			while(recordList.size() > NUMBER_OF_RECORDS){
				recordList.remove(recordList.size()-1);
			}
			Record r = new Record(name, time.getTime(), score);
			recordList.add(indx, r);
			saveRecords();
			return true;
		}
		return false;
	}
	
	public int countRecords() {
		return recordList.size();
	}
	
	public String[] getRecordAt(int indx) {
		String[] record;
		if(indx < recordList.size()){
			 Record r = recordList.get(indx);
			 record = new String[3];
			 record[0] = r.getName();
			 record[1] = String.valueOf(r.getScore());
			 record[2] = r.getDate();
			 return record;
		}
		return null;
	}
	
	private void saveRecords() {
		StringBuilder builder = new StringBuilder();
		for(Record r : recordList){
			builder.append(r.getName());
			builder.append("\t");
			builder.append(r.getScore());
			builder.append("\t");
			builder.append(r.getTime());
			builder.append("\t");
			builder.append("\n");
		}
		InstanceScope.INSTANCE.getNode(gameInnerId).put("RECORD_TABLE", builder.toString());
		try {
			// A failed flush is only printed; the in-memory list has already been updated.
			InstanceScope.INSTANCE.getNode(gameInnerId).flush();
		} catch (BackingStoreException e) {
			e.printStackTrace();
		}
	}

	private void parseRecords(String recStr) {
		recordList.clear();
		// String.split drops the trailing empty pieces after the last newline and the last tab, so
		// fields 0 to 2 are name, score and time.
		String[] records = recStr.split("\n");
		for(String record : records){
			if(!record.isEmpty()){
				String[] fields = record.split("\t");
				int score = Integer.parseInt(fields[1]);
				Record newR = new Record(fields[0], Long.parseLong(fields[2]), score);
				recordList.add(newR);
			}
		}
	}
}

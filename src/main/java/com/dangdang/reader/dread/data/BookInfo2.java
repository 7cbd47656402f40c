/*
 * Mutable read state of one book, built on ReadInfo, which the reader fills in and reads back
 * while the book is open. A position is a pair of chapter and element indexes. buildProgressInfo
 * and parserProgressInfo turn it into and out of a JSON progress string and merge it with any
 * other keys that string already holds. parseProgressFields reads the PDF clip keys from such an
 * object. The reading-plan part must be set up by initPlanRange before the sample and read-count
 * methods return anything but zeros or empty results.
 */
package com.dangdang.reader.dread.data;

import com.dangdang.reader.dread.format.Chapter;
import com.dangdang.reader.dread.format.ReadInfo;
import com.dangdang.reader.dread.format.pdf.PdfDocument.PageRect;
import com.dangdang.reader.personal.domain.ShelfBook;

import org.json.JSONObject;

/**
 * Read info of a book on the shelf: the file, its purchase state, the reading position and
 * progress, the PDF/comics clip settings and the reading-plan figures of the day.
 */
public class BookInfo2 extends ReadInfo {

	private String authorName;
	private String bookDesc;
	private String bookCover;
	private String internetBookCover;
	private String bookFile;
	private String bookDir;
	private String bookJson;
	private String epubModVersion = "";
	private boolean bought;
	/**
	 * Holds a ShelfBook.TryOrFull ordinal rather than the enum, and starts at TRY until
	 * setTryOrFull is called.
	 */
	private int tryOrFull = ShelfBook.TryOrFull.TRY.ordinal();
	private int bookType;
	private String readTimeInfo;

	private int chapterIndex;
	private int elementIndex;
	private Chapter readChapter;
	/** Chapter paths of a TXT book kept from an earlier parse, or null. */
	private java.util.List<String> cacheChapterList;
	private float progressFloat;
	private String progressInfo;

	private PageRect pageRect = new PageRect();
	private boolean clip;
	private int symmetryType;
	private int exitOrientation;
	/**
	 * 1 means auto fit (see isAutoFit), so pages fit by default; any other value turns it off.
	 */
	private int autoFitStatus = 1;

	private int planType;
	private String trainingId;
	private int imageWeight = 1;
	private int dayReadStartChapterIndex;
	private int dayReadStartElementIndex;
	private int dayReadEndChapterIndex;
	private int dayReadEndElementIndex = -1;
	private float dayFinishRate;
	private float totalFinishRate;
	private float todayCoverageRate;
	private float processRateToday;
	private int readCountPerSample;
	private int totalWeighedReadCount;
	/**
	 * Prefix sums built by initPlanRange: entry i is the weighted read count of chapters 0 to i-1.
	 * It is null until then.
	 */
	private int[] beforeChapterReadCounts;
	/**
	 * One flag per sample bucket. It is null until initPlanRange, and while it is null the sample
	 * methods do nothing or return empty results.
	 */
	private boolean[] samples;
	/**
	 * -1 for both means no position has been recorded, so the first updateMaxReadProgress call
	 * with a chapter index of 0 or more always takes hold.
	 */
	private int maxReadChapterIndex = -1;
	private int maxReadElementIndex = -1;

	// ---- the book ----

	public String getAuthorName() {
		return authorName;
	}

	public String getBookDesc() {
		return bookDesc;
	}

	public String getBookCover() {
		return bookCover;
	}

	public String getInternetBookCover() {
		return internetBookCover;
	}

	public String getBookFile() {
		return bookFile;
	}

	public void setBookFile(String bookFile) {
		this.bookFile = bookFile;
	}

	public String getBookDir() {
		return bookDir;
	}

	public String getBookJson() {
		return bookJson;
	}

	public String getEpubModVersion() {
		return epubModVersion;
	}

	public int getBookType() {
		return bookType;
	}

	/** A shop EPUB (type 2), whose last page is the shop's end page. */
	public boolean isDangEpub() {
		return getEBookType() == 2;
	}

	/** A book from the shop rather than a file the user brought. */
	public boolean isDDBook() {
		return getEBookType() == 2 || getEBookType() == 5 || getEBookType() == 6;
	}

	public boolean isBought() {
		return bought;
	}

	public void setBought(boolean bought) {
		this.bought = bought;
	}

	/**
	 * The bought flag as 1 or 0, for callers that need it as an int.
	 */
	public int isBoughtToInt() {
		return bought ? 1 : 0;
	}

	public int getTryOrFull() {
		return tryOrFull;
	}

	public void setTryOrFull(int tryOrFull) {
		this.tryOrFull = tryOrFull;
	}

	/** "try" or "full", as the statistics name the book's kind. */
	public String getTryOrFullStatisticsString() {
		// INNER_TRY counts as a trial too; every other value, including unknown ones, reports
		// full.
		return tryOrFull == ShelfBook.TryOrFull.TRY.ordinal() || tryOrFull == ShelfBook.TryOrFull.INNER_TRY.ordinal()
				? "try" : "full";
	}

	public String getReadTimeInfo() {
		return readTimeInfo;
	}

	public void setReadTimeInfo(String readTimeInfo) {
		this.readTimeInfo = readTimeInfo;
	}

	// ---- position and progress ----

	public int getChapterIndex() {
		return chapterIndex;
	}

	public void setChapterIndex(int chapterIndex) {
		this.chapterIndex = chapterIndex;
	}

	public int getElementIndex() {
		return elementIndex;
	}

	public void setElementIndex(int elementIndex) {
		this.elementIndex = elementIndex;
	}

	/**
	 * Sets both indexes together without touching progressFloat or progressInfo.
	 */
	public void initChapterIndexAndElementIndex(int chapterIndex, int elementIndex) {
		this.chapterIndex = chapterIndex;
		this.elementIndex = elementIndex;
	}

	public boolean hasCacheChapterList() {
		// A null list and an empty list both count as no cache.
		return cacheChapterList != null && !cacheChapterList.isEmpty();
	}

	public Chapter getReadChapter() {
		return readChapter;
	}

	public void setReadChapter(Chapter readChapter) {
		this.readChapter = readChapter;
	}

	public float getProgressFloat() {
		return progressFloat;
	}

	public void setProgressFloat(float progressFloat) {
		this.progressFloat = progressFloat;
	}

	public String getProgressInfo() {
		return progressInfo;
	}

	public void setProgressInfo(String progressInfo) {
		this.progressInfo = progressInfo;
	}

	/**
	 * The progress string of the EPUB/TXT reader, as the shelf and the cloud keep it: the position
	 * read ("htmlindex" the chapter, "elementindex" the element in it) merged into the string it
	 * was opened with.
	 */
	public String buildProgressInfo() {
		try {
			// A missing or empty string starts a fresh object. Otherwise keys already present,
			// such as the PDF clip keys, are kept and only these three are overwritten. For
			// example, a string holding only isClip true, with chapter 3 and element 120, gives
			// isClip plus htmlindex 3 and elementindex 120.
			JSONObject object = progressInfo == null || progressInfo.length() == 0 ? new JSONObject()
					: new JSONObject(progressInfo);
			object.put("htmlindex", chapterIndex);
			object.put("elementindex", elementIndex);
			object.put("progress", progressFloat);
			return object.toString();
		} catch (org.json.JSONException e) {
			e.printStackTrace();
			return progressInfo;
		}
	}

	/** Keeps the progress string and reads the position from it (see buildProgressInfo). */
	public void parserProgressInfo(String info) {
		// Null or empty input leaves both the stored string and the position untouched.
		if (info == null || info.length() == 0) {
			return;
		}
		// The string is stored before parsing, so even one that fails to parse is kept and later
		// returned as it is by buildProgressInfo.
		progressInfo = info;
		try {
			JSONObject object = new JSONObject(info);
			// optInt keeps the current index when a key is missing or its value is not a number.
			chapterIndex = object.optInt("htmlindex", chapterIndex);
			elementIndex = object.optInt("elementindex", elementIndex);
		} catch (org.json.JSONException e) {
			e.printStackTrace();
		}
	}

	/** Forgets the saved position, so the book opens at its start. */
	public void resetProgress() {
		// Only the position fields are cleared; the clip settings, the plan figures and the
		// furthest position read stay as they are.
		chapterIndex = 0;
		elementIndex = 0;
		progressFloat = 0;
		progressInfo = null;
	}

	public boolean isLandScape() {
		// exitOrientation is compared with the Configuration orientation constant, so it has to
		// hold such a constant.
		return exitOrientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE;
	}

	// ---- clip settings of PDF and comics pages ----

	public PageRect getPageRect() {
		return pageRect;
	}

	public void setPageRect(PageRect pageRect) {
		this.pageRect = pageRect;
	}

	/** Sets the clip: the page's size and the patch of it that is shown. */
	public void setPageRect(int pageWidth, int pageHeight, int patchX, int patchY, int patchWidth, int patchHeight) {
		// A new PageRect is built instead of changing the current one, so a rect obtained earlier
		// from getPageRect keeps its old values.
		PageRect rect = new PageRect();
		rect.pageWidth = pageWidth;
		rect.pageHeight = pageHeight;
		rect.patchX = patchX;
		rect.patchY = patchY;
		rect.patchWidth = patchWidth;
		rect.patchHeight = patchHeight;
		pageRect = rect;
	}

	public boolean isClip() {
		return clip;
	}

	public void setClip(boolean clip) {
		this.clip = clip;
	}

	public int getSymmetryType() {
		return symmetryType;
	}

	public void setSymmetryType(int symmetryType) {
		this.symmetryType = symmetryType;
	}

	public boolean isSymmetry() {
		// Any nonzero type counts as symmetric; which nonzero types are odd is decided by
		// ReadConfig.isOddSymmetry.
		return symmetryType != 0;
	}

	public boolean isOddSymmetry() {
		return com.dangdang.reader.dread.config.ReadConfig.isOddSymmetry(symmetryType);
	}

	public int getExitOrientation() {
		return exitOrientation;
	}

	public void setExitOrientation(int exitOrientation) {
		this.exitOrientation = exitOrientation;
	}

	public int getAutoFitStatus() {
		return autoFitStatus;
	}

	public void setAutoFitStatus(int autoFitStatus) {
		this.autoFitStatus = autoFitStatus;
	}

	public boolean isAutoFit() {
		return autoFitStatus == 1;
	}

	/** Reads the clip and orientation keys that buildProgressInfo of the PDF formats writes. */
	protected void parseProgressFields(JSONObject object) {
		// Flags and modes keep their current values when their key is missing, but the rect is
		// always replaced, with each missing size or patch key read as 0. Of the position, only
		// htmlindex is read here; elementindex is left as it is.
		clip = object.optBoolean("isClip", clip);
		PageRect rect = new PageRect();
		rect.pageWidth = object.optInt("pageWidth");
		rect.pageHeight = object.optInt("pageHight");
		rect.patchX = object.optInt("patchX");
		rect.patchY = object.optInt("patchY");
		rect.patchWidth = object.optInt("patchWidth");
		rect.patchHeight = object.optInt("patchHight");
		pageRect = rect;
		symmetryType = object.optInt("symmetryType", symmetryType);
		exitOrientation = object.optInt("exitOrientation", exitOrientation);
		autoFitStatus = object.optInt("autofit", autoFitStatus);
		chapterIndex = object.optInt("htmlindex", chapterIndex);
	}

	// ---- reading plan ----

	/** 0 no plan, 1 a plan with a daily range. */
	public int getPlanType() {
		return planType;
	}

	public void setPlanType(int planType) {
		this.planType = planType;
	}

	/** The reading-plan training the book is read in. */
	public void setTrainingId(String trainingId) {
		this.trainingId = trainingId;
	}

	public int getImageWeight() {
		return imageWeight;
	}

	public int getDayReadStartChapterIndex() {
		return dayReadStartChapterIndex;
	}

	public int getDayReadStartElementIndex() {
		return dayReadStartElementIndex;
	}

	public int getDayReadEndChapterIndex() {
		return dayReadEndChapterIndex;
	}

	/** -1 means the end of the chapter. */
	public int getDayReadEndElementIndex() {
		return dayReadEndElementIndex;
	}

	public float getDayFinishRate() {
		return dayFinishRate;
	}

	public void setDayFinishRate(float dayFinishRate) {
		this.dayFinishRate = dayFinishRate;
	}

	public float getTotalFinishRate() {
		return totalFinishRate;
	}

	public void setTotalFinishRate(float totalFinishRate) {
		this.totalFinishRate = totalFinishRate;
	}

	public float getTodayCoverageRate() {
		return todayCoverageRate;
	}

	public void setTodayCoverageRate(float todayCoverageRate) {
		this.todayCoverageRate = todayCoverageRate;
	}

	public float getProcessRateToday() {
		return processRateToday;
	}

	public void setProcessRateToday(float processRateToday) {
		this.processRateToday = processRateToday;
	}

	public int getReadCountPerSample() {
		return readCountPerSample;
	}

	public int getTotalWeighedReadCount() {
		return totalWeighedReadCount;
	}

	/** The weighted read count of all chapters before the given one. */
	public int getBeforeChapterReadCount(int chapterIndex) {
		// Returns 0 before initPlanRange and for an index outside the chapters. For example, with
		// counts 30, 50 and 20, chapter 2 gives 80.
		if (beforeChapterReadCounts == null || chapterIndex < 0 || chapterIndex >= beforeChapterReadCounts.length) {
			return 0;
		}
		return beforeChapterReadCounts[chapterIndex];
	}

	/** Marks one sample bucket of the book as read. */
	public void addOneSample(int sampleIndex) {
		// Out-of-range indexes, and calls made before initPlanRange, are ignored.
		if (samples != null && sampleIndex >= 0 && sampleIndex < samples.length) {
			samples[sampleIndex] = true;
		}
	}

	/** Which sample buckets of the book are read, one digit each (1 read), as the plan keeps them. */
	public String getReadCoverage() {
		StringBuilder coverage = new StringBuilder();
		// The loop condition also guards against a null array, so the result is an empty string
		// before initPlanRange.
		for (int i = 0; samples != null && i < samples.length; i++) {
			coverage.append(samples[i] ? '1' : '0');
		}
		return coverage.toString();
	}

	/** Share of the sample buckets from start to end (inclusive) that are marked read. */
	public float calcTodayReadCoverRage(int startSample, int endSample) {
		// Returns 0 before initPlanRange and for a reversed range.
		if (samples == null || endSample < startSample) {
			return 0;
		}
		int read = 0;
		// Indexes outside the array are skipped but still count in the divisor. For example, with
		// samples 2 and 3 read, the range 0 to 4 gives 2 / 5 = 0.4, and with only 3 buckets, one
		// of them read, the same range gives 1 / 5.
		for (int i = startSample; i <= endSample; i++) {
			if (i >= 0 && i < samples.length && samples[i]) {
				read++;
			}
		}
		return (float) read / (endSample - startSample + 1);
	}

	/**
	 * A plan book's figures once it is composed: each chapter's weighted read count (counts), samples
	 * of a hundredth of the book each, and the day's range, from the place the plan's reading stands
	 * to the book's end (lastElement, the last element of its last chapter).
	 */
	public void initPlanRange(int[] counts, int lastElement, int startChapter, int startElement) {
		// counts must not be null; an empty array leaves the end chapter at -1.
		beforeChapterReadCounts = new int[counts.length];
		totalWeighedReadCount = 0;
		// Each entry gets the running total before its own chapter is added, so it holds the sum
		// of all earlier chapters: counts 30, 50 and 20 give 0, 30 and 80, with a total of 100.
		for (int i = 0; i < counts.length; i++) {
			beforeChapterReadCounts[i] = totalWeighedReadCount;
			totalWeighedReadCount += counts[i];
		}
		// Clamped to 1 so that an empty or all-zero count array still yields a bucket size of 1
		// and one bucket.
		totalWeighedReadCount = Math.max(1, totalWeighedReadCount);
		// Integer division sets the bucket size. Any total under 200 gives 1 per sample, so a
		// total of 100 makes 101 buckets, while a total of 250 gives 2 per sample and 250 / 2 + 1
		// = 126 buckets.
		readCountPerSample = Math.max(1, totalWeighedReadCount / 100);
		samples = new boolean[totalWeighedReadCount / readCountPerSample + 1];
		dayReadStartChapterIndex = startChapter;
		dayReadStartElementIndex = startElement;
		dayReadEndChapterIndex = counts.length - 1;
		dayReadEndElementIndex = lastElement;
	}

	/** Keeps the furthest position reached. */
	public void updateMaxReadProgress(int chapterIndex, int elementIndex) {
		// Chapters are compared first and elements only within the same chapter, so moving back or
		// staying in place never changes the record.
		if (chapterIndex > maxReadChapterIndex
				|| chapterIndex == maxReadChapterIndex && elementIndex > maxReadElementIndex) {
			maxReadChapterIndex = chapterIndex;
			maxReadElementIndex = elementIndex;
		}
	}
}

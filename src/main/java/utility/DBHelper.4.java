package utility;
import ListItem.ItemBestTags;
import ListItem.ItemComment;
import ListItem.ItemFestival;
import ListItem.ItemKalaSabadOffer;
import ListItem.itemKalaList;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DBHelper extends SQLiteOpenHelper {

	private final Context context;

	/**
	 * Returns an empty item when no row matches or a read fails, never null. The limit of 1 means
	 * the loop runs at most once.
	 */
	public ItemKalaSabadOffer getKalaSabadOffer(int kalaId) {
		ItemKalaSabadOffer item = new ItemKalaSabadOffer();

		Cursor cursor = null;

		try {

			cursor = getData("select * from tbl_kalaSabadOffer where kalaId = "
					+ kalaId + " limit 1");

			if (cursor != null && cursor.getCount() > 0) {

				cursor.moveToFirst();

				for (int i = 0; i < cursor.getCount(); i++) {

					item.setId(cursor.getInt(cursor.getColumnIndex("id")));
					item.setKalaId(cursor.getInt(cursor
							.getColumnIndex("kalaId")));
					item.setSabadId(cursor.getInt(cursor
							.getColumnIndex("sabadId")));
					item.setCount(cursor.getDouble(cursor
							.getColumnIndex("count")));
					item.setOffer(cursor.getDouble(cursor
							.getColumnIndex("offer")));
					item.setCustomerGroupsId(cursor.getInt(cursor
							.getColumnIndex("customerGroupsId")));

					cursor.moveToNext();
				}
			}

		} catch (Exception er) {

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return item;
	}

	/**
	 * Online mode delegates to the web service; offline reads only the first matching row and
	 * returns 0 when none exists or the read fails.
	 */
	public double getCustomerSumAll(int type) {

		if (Constant.settings.isOnline()) {
			return getCustomerSumAllOnline(type);
		}

		double amount = 0;

		Cursor cursor = null;

		try {

			cursor = getData("select amount from tbl_customerState where targetType = "
					+ type);

			if (cursor != null && cursor.getCount() > 0) {

				cursor.moveToFirst();

				amount = cursor.getDouble(cursor.getColumnIndex("amount"));

			}

		} catch (Exception er) {

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return amount;
	}

	public double getCustomerSumAllOnline(int type) {

		double amount = 0;

		try {

			WebService webService = new WebService(context);

			String res[][] = webService.getCustomerState(
					Constant.settings.getdbName(),
					Constant.settings.getcustomerId(), type);

			// Only the first cell of the result is used; an empty or unparsable result leaves 0.
			amount = Double.parseDouble(res[0][0]);
		} catch (Exception ex) {
		}

		return amount;
	}

	public ArrayList<ItemFestival> getFestival(int targetType) {

		if (Constant.settings.isOnline()) {
			return getFestivalOnline(targetType);
		}

		ArrayList<ItemFestival> festivals = new ArrayList<ItemFestival>();
		Cursor cursor = null;

		try {

			// Only festivals whose date range covers today, as given by tools.getDate, are
			// returned; dates are compared as strings.
			cursor = getData("select * from tbl_festival where targetType = "
					+ targetType + " AND startDate <= '"
					+ tools.getDate(Constant.settings.getIsMiladi())
					+ "' AND endDate >= '"
					+ tools.getDate(Constant.settings.getIsMiladi()) + "'");

			if (cursor != null && cursor.getCount() > 0) {

				cursor.moveToFirst();

				for (int i = 0; i < cursor.getCount(); i++) {

					ItemFestival item = new ItemFestival();

					item.setId(cursor.getInt(cursor.getColumnIndex("id")));
					item.setFestivalName(cursor.getString(cursor
							.getColumnIndex("festivalName")));
					item.setTargetType(cursor.getInt(cursor
							.getColumnIndex("targetType")));
					item.setStartDate(cursor.getString(cursor
							.getColumnIndex("startDate")));
					item.setEndDate(cursor.getString(cursor
							.getColumnIndex("endDate")));
					item.setStartTarget(cursor.getDouble(cursor
							.getColumnIndex("startTarget")));
					item.setEndTarget(cursor.getDouble(cursor
							.getColumnIndex("endTarget")));
					item.setGiftName(cursor.getString(cursor
							.getColumnIndex("giftName")));
					item.setImageName(cursor.getString(cursor
							.getColumnIndex("imageName")));

					festivals.add(item);

					cursor.moveToNext();
				}
			}

		} catch (Exception er) {

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return festivals;
	}

	/**
	 * The online rows carry no id column, so items built here keep the default id. One bad row
	 * stops parsing and returns the rows read so far.
	 */
	public ArrayList<ItemFestival> getFestivalOnline(int targetType) {

		ArrayList<ItemFestival> festivals = new ArrayList<ItemFestival>();
		try {

			WebService webService = new WebService(context);

			String res[][] = webService.getFestival(
					Constant.settings.getdbName(),
					Constant.settings.getcustomerId(), targetType);

			if (res != null) {

				for (int i = 0; i < res.length; i++) {

					ItemFestival item = new ItemFestival();

					item.setFestivalName(res[i][0]);
					item.setTargetType(Integer.parseInt(res[i][1]));
					item.setStartDate(res[i][2]);
					item.setEndDate(res[i][3]);
					item.setStartTarget(Double.parseDouble(res[i][4]));
					item.setEndTarget(Double.parseDouble(res[i][5]));
					item.setGiftName(res[i][6]);
					item.setImageName(res[i][7]);

					festivals.add(item);
				}
			}
		} catch (Exception ex) {
		}

		return festivals;
	}

	/**
	 * Returns at most numberRow items. In online mode secondaryGrpId and byOffer are not
	 * forwarded.
	 */
	public ArrayList<itemKalaList> getKala(int mainGrpId, String txt,
			int secondaryGrpId, int countFilter, int numberRow, int order,
			int byFavorite, int bySeggested, int byOffer, int tagsId,
			boolean distinct) {

		// Order 11 always forces distinct rows, in both the local and the online path.
		if (order == 11) {
			distinct = true;
		}

		if (Constant.settings.isOnline()) {

			return getKalaOnline(mainGrpId, txt, countFilter, numberRow, order,
					byFavorite, bySeggested, 0, tagsId, distinct ? 1 : 0);
		}

		ArrayList<itemKalaList> kalas = new ArrayList<itemKalaList>();

		String where = "";
		String select = "*";
		String groupby = "";

		if (mainGrpId > 0) {

			// Category type 1, or the check on mainGrpId, widens the match to the child category
			// ids; otherwise only the exact group matches.
			if (Constant.settings.getCategoryType() == 1
					|| getLastLeftChildCategory(mainGrpId)) {
				where = " AND mainGroupId in (" + getAllChildCategory(mainGrpId) + ") ";
			} else {
				where = " AND mainGroupId = " + mainGrpId + " ";
			}
		} else {

			groupby = " group by kalaId,manualId,kalaName,kalaNameEN,kalaNameAR,kalaDesc,shortKalaDesc,unit,price,consumerPrice,consumerPercent,"
					+ "addedValue,count,AnbarId ,favorite";

			select = "kalaId,manualId,kalaName,kalaNameEN,kalaNameAR,kalaDesc,shortKalaDesc,unit,"
					+ "price,consumerPrice,consumerPercent,addedValue,count,"
					+ "AnbarId,mainGroupId,categoryParentId,secondaryGroupId, favorite, unitType, giftState, offerPercent";

			// The distinct select omits manualId, mainGroupId, categoryParentId and
			// secondaryGroupId, which is why those columns are read only when distinct is false.
			if (distinct) {
				select = "DISTINCT kalaId,kalaName,kalaNameEN,kalaNameAR,kalaDesc,shortKalaDesc,unit,"
						+ "price,consumerPrice,consumerPercent,addedValue,count,"
						+ "AnbarId, favorite, unitType, giftState, offerPercent";
			}
		}

		String tagsWhere = "";

		if (tagsId > 0) {

			String tags = getKalaTags(tagsId);

			// A tag with no items yields "in (0)" so the query returns no rows instead of ignoring
			// the tag.
			if (tags.equals("")) {
				tagsWhere = " AND kalaId in (0)";
			} else {
				tagsWhere = " AND kalaId in (" + getKalaIdByTags(tags)
						+ ") ";
			}
		}

		txt = tools.convertToEnglishDigits(txt);

		String names = "";

		if (!txt.equals("")) {

			List<String> item = Arrays.asList(txt.split(" "));

			for (int i = 0; i < item.size(); i++) {

				// Single quotes are doubled so a word can sit inside the SQL string literals
				// below.
				String word = item.get(i).replace("'", "''");

				names += " (KalaName LIKE '%" + word
						+ "%' OR kalaId = '" + word
						+ "' OR manualId LIKE '%" + word + "%') AND";
			}

			// Drops the trailing "AND" left by the loop; with "abc" the clause ends "...LIKE
			// '%abc%') AND" and loses its last three characters. Because OR binds looser than AND,
			// the tag match below is an alternative to all the word conditions together, not to
			// the last word only.
			names = names.substring(0, names.length() - 3);

			names += " OR kalaId in (" + getKalaIdByTags(tools.makesTagsQuery(txt)) + ") ";
		} else {
			// With no search text this matches every row, as LIKE '%%' accepts any non-null name.
			names = " KalaName LIKE '%%'";
		}

		String secondaryWhere = "";

		if (secondaryGrpId > 0) {
			secondaryWhere = " AND secondaryGroupId = " + secondaryGrpId;
		}

		String countWhere = "";

		if (countFilter > 0) {
			countWhere = " AND count > 0";
		}

		String favoriteWhere = "";

		if (byFavorite == 1) {
			favoriteWhere = " AND kalaId in(select kalaId from tbl_favoriteKala) ";
		}

		String filterWhere = "";

		if (bySeggested == 1) {
			filterWhere = " AND suggested = 1 ";
		}

		// byOffer overwrites the suggested filter, so when both flags are 1 only the offer
		// condition applies.
		if (byOffer == 1) {
			filterWhere = " AND offerPercent > 0 ";
		}

		String sellWhere = "";
		// appended after the group by clause; for some orders it holds a condition instead of a sort
		String orderBy = "";

		switch (order) {

		case 1: {

			orderBy = " order by sellCount desc ";

			break;

		}

		case 2: {

			orderBy = " AND kalaId in(select kalaId from tbl_factorKala) ";

			break;

		}

		case 3: {

			orderBy = " order by price ";

			break;

		}

		case 4: {

			orderBy = " order by price desc ";

			break;

		}

		case 5: {

			orderBy = " AND suggested = 1 ";

			break;

		}

		case 6: {

			sellWhere = " AND sellCount > 0 ";
			orderBy = " order by sellCount desc ";

			break;

		}

		case 7: {

			orderBy = " order by kalaName ";

			break;

		}

		case 8: {

			orderBy = " order by manualId ";

			break;

		}

		case 9: {

			orderBy = " order by kalaId desc ";

			break;

		}

		case 10: {

			orderBy = " order by consumerPercent desc ";

			break;

		}

		case 11: {

			// When the basket offer list is empty the result falls back to items with a positive
			// offerPercent, highest first; otherwise the list replaces any favorite filter and
			// clears the suggested or offer filter.
			String ids = getKalaIdInSabadOfferList();

			if (ids.equals("")) {

				orderBy = " order by offerPercent desc ";
				filterWhere = " AND offerPercent > 0 ";
			} else {
				favoriteWhere = " AND kalaId in(" + ids + ") ";
				filterWhere = "";
			}

			break;
		}

		default:
			break;
		}

		// Clause order matters: orderBy is appended after groupby, so for orders 2 and 5 an AND
		// condition lands after "group by" when mainGrpId is 0 and after the other conditions
		// otherwise. The names condition is wrapped in parentheses so its OR does not absorb the
		// AND filters that follow.
		Cursor cursor = getData("select " + select + " from tbl_kala where "
				+ "(" + names + ") " + favoriteWhere + tagsWhere + filterWhere
				+ where + secondaryWhere + countWhere + sellWhere + groupby
				+ orderBy + " limit " + numberRow);

		if (cursor != null && cursor.getCount() > 0) {

			cursor.moveToFirst();

			for (int i = 0; i < cursor.getCount(); i++) {

				itemKalaList kala = new itemKalaList();

				kala.setKalaId(cursor.getInt(cursor.getColumnIndex("kalaId")));

				if (!distinct) {
					kala.setManualId(cursor.getString(cursor
							.getColumnIndex("manualId")));
				}

				kala.setKalaName(cursor.getString(cursor
						.getColumnIndex("kalaName")));
				kala.setKalaNameEN(cursor.getString(cursor
						.getColumnIndex("kalaNameEN")));
				kala.setKalaNameAR(cursor.getString(cursor
						.getColumnIndex("kalaNameAR")));
				kala.setkalaDesc(cursor.getString(cursor
						.getColumnIndex("kalaDesc")));
				kala.setKalaDescShort(cursor.getString(cursor
						.getColumnIndex("shortKalaDesc")));
				kala.setUnit(cursor.getDouble(cursor.getColumnIndex("unit")));
				kala.setPrice(cursor.getDouble(cursor.getColumnIndex("price")));
				kala.setPriceConsumer(cursor.getDouble(cursor
						.getColumnIndex("consumerPrice")));
				kala.setMarginPercent(cursor.getDouble(cursor
						.getColumnIndex("consumerPercent")));
				kala.setAddedValue(cursor.getDouble(cursor
						.getColumnIndex("addedValue")));
				kala.setCount(cursor.getDouble(cursor.getColumnIndex("count")));

				if (!distinct) {
					kala.setMainGroupId(cursor.getInt(cursor
							.getColumnIndex("mainGroupId")));
					kala.setCategoryParentId(cursor.getInt(cursor
							.getColumnIndex("categoryParentId")));
					kala.setSecondaryGroupId(cursor.getInt(cursor
							.getColumnIndex("secondaryGroupId")));
				}

				kala.setAnbarId(cursor.getInt(cursor.getColumnIndex("AnbarId")));
				kala.setImageName("Img_"
						+ cursor.getString(cursor.getColumnIndex("kalaId"))
						+ "_1");

				kala.setFavorite(cursor.getInt(cursor
						.getColumnIndex("favorite")));

				kala.setUnitType(cursor.getString(cursor
						.getColumnIndex("unitType")));

				kala.setGiftState(cursor.getInt(cursor
						.getColumnIndex("giftState")));

				kala.setOfferPercent(cursor.getDouble(cursor
						.getColumnIndex("offerPercent")));

				// The offer percent read from the row is replaced by the basket offer; an item
				// with no basket offer row gets whatever getOffer returns on a fresh
				// ItemKalaSabadOffer.
				kala.setSabadOffer(getKalaSabadOffer(kala.getKalaId()));

				kala.setOfferPercent(kala.getSabadOffer().getOffer());

				if (kala.getGiftState() > 0) {
					kala.setGiftGrouping(getKalaGiftGrouping(kala.getKalaId()));
				} else {
					kala.setGiftGrouping("");
				}

				// The name is swapped for the English or "ps" name only when that translation is
				// non-empty.
				if (tools.getLanguage(context).equals("en")
						&& !kala.getKalaNameEN().equals("")) {
					kala.setKalaName(kala.getKalaNameEN());
				} else if (tools.getLanguage(context).equals("ps")
						&& !kala.getKalaNameAR().equals("")) {
					kala.setKalaName(kala.getKalaNameAR());
				}

				kalas.add(kala);

				cursor.moveToNext();
			}
		}

		return kalas;
	}

	/**
	 * favoriteKala is filled in precedence order: the favorites list, then sepId, then the basket
	 * offer ids for order 11, each later one replacing the earlier. filter is sent in two argument
	 * positions.
	 */
	public ArrayList<itemKalaList> getKalaOnline(int mainGroupId, String txt,
			int countFilter, int numberRow, int order, int favorite,
			int bySuggested, int sepId, int tagsId, int distinct) {

		ArrayList<itemKalaList> kalas = new ArrayList<itemKalaList>();

		String filter = tools.convertToEnglishDigits(txt);

		String favoriteKala = "";

		if (favorite == 1) {
			favoriteKala = getKalaFavoriteToStringList();
		}

		if (sepId > 0) {
			favoriteKala = "" + sepId;
		}

		if (order == 11) {
			favoriteKala = getKalaIdInSabadOfferList();
		}

		WebService webService = new WebService(context);

		if (Constant.settings.isJSON()) {

			return webService.getKalaJson(Constant.settings.getdbName(),
					Constant.settings.isOnline(),
					Constant.settings.getcustomerId(), mainGroupId,
					filter, countFilter, numberRow, order,
					bySuggested, favoriteKala, tagsId, filter, distinct);
		}

		String res[][] = webService.getKala(Constant.settings.getdbName(),
				Constant.settings.isOnline(),
				Constant.settings.getcustomerId(), mainGroupId, filter,
				countFilter, numberRow, order, bySuggested,
				favoriteKala, tagsId, filter, distinct);

		if (res != null) {

			for (int i = 0; i < res.length; i++) {

				try {

					itemKalaList kala = new itemKalaList();

					// Column positions are fixed by the web service row layout; a row that fails
					// number parsing is skipped and later rows still load.
					kala.setKalaId(Integer.parseInt(res[i][0]));
					kala.setManualId(res[i][1]);
					kala.setKalaName(res[i][2]);
					kala.setkalaDesc(res[i][11]);
					kala.setKalaDescShort(res[i][13]);
					kala.setUnit(Double.parseDouble(res[i][3]));
					kala.setPrice(Double.parseDouble(res[i][4]));
					kala.setPriceConsumer(Double.parseDouble(res[i][12]));
					kala.setMarginPercent(Double.parseDouble(res[i][14]));
					kala.setAddedValue(Double.parseDouble(res[i][5]));
					kala.setCount(Double.parseDouble(res[i][6]));
					kala.setMainGroupId(Integer.parseInt(res[i][7]));
					kala.setAnbarId(Integer.parseInt(res[i][8]));
					kala.setImageName("Img_" + res[i][0] + "_1");
					kala.setFavorite(0);
					kala.setUnitType(res[i][15]);
					kala.setGiftState(Integer.parseInt(res[i][16]));

					if (kala.getGiftState() > 0) {
						kala.setGiftGrouping(getKalaGiftGrouping(kala
								.getKalaId()));
					} else {
						kala.setGiftGrouping("");
					}

					kala.setOfferPercent(Double.parseDouble(res[i][17]));

					kala.setSabadOffer(getKalaSabadOffer(kala.getKalaId()));

					kala.setOfferPercent(kala.getSabadOffer().getOffer());

					kala.setPriceType(Integer.parseInt(res[i][18]));

					kala.setCategoryParentId(Integer.parseInt(res[i][19]));

					kala.setKalaNameEN(res[i][20]);
					kala.setKalaNameAR(res[i][21]);

					if (tools.getLanguage(context).equals("en")
							&& !kala.getKalaNameEN().equals("")) {
						kala.setKalaName(kala.getKalaNameEN());
					}

					if (tools.getLanguage(context).equals("ps")
							&& !kala.getKalaNameAR().equals("")) {
						kala.setKalaName(kala.getKalaNameAR());
					}

					kalas.add(kala);

				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}

		return kalas;
	}

	/**
	 * Each entry carries only the item id and one image name from the web service.
	 */
	public ArrayList<itemKalaList> getKalaImageAlbum(int kalaId) {
		ArrayList<itemKalaList> kalas = new ArrayList<itemKalaList>();

		WebService webService = new WebService(context);

		String res[][] = webService.getKalaImageAlbum(
				Constant.settings.getdbName(), kalaId);

		if (res != null) {

			for (int i = 0; i < res.length; i++) {

				try {

					itemKalaList kala = new itemKalaList();

					kala.setKalaId(kalaId);
					kala.setImageName(res[i][0]);

					kalas.add(kala);

				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}

		return kalas;
	}

	/**
	 * In online mode the result comes from the web service and the local table is not read.
	 */
	public ArrayList<ItemBestTags> getBestTags() {

		ArrayList<ItemBestTags> items = new ArrayList<ItemBestTags>();

		if (Constant.settings.isOnline()) {
			return getBestTagsOnline();
		}

		Cursor cursor = getData("select * from tbl_bestTags");

		if (cursor != null && cursor.getCount() > 0) {

			cursor.moveToFirst();

			for (int i = 0; i < cursor.getCount(); i++) {

				ItemBestTags item = new ItemBestTags();

				item.setId(cursor.getInt(cursor.getColumnIndex("id")));

				item.setTagName(cursor.getString(cursor.getColumnIndex("tagName")));

				item.setTagCount(cursor.getInt(cursor.getColumnIndex("tagCount")));

				items.add(item);

				cursor.moveToNext();
			}
		}

		return items;
	}

	public ArrayList<ItemBestTags> getBestTagsOnline() {

		ArrayList<ItemBestTags> items = new ArrayList<ItemBestTags>();

		WebService webService = new WebService(context);

		String res[][] = webService.getBestTag(Constant.settings.getdbName());

		if (res != null) {

			for (int i = 0; i < res.length; i++) {

				try {

					ItemBestTags item = new ItemBestTags();

					item.setId(Integer.parseInt(res[i][0]));
					item.setTagName(res[i][1]);
					item.setTagCount(Integer.parseInt(res[i][2]));

					items.add(item);

				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}

		return items;
	}
	public ArrayList<ItemComment> getKalaCommentOnline(int kalaId) {

		ArrayList<ItemComment> items = new ArrayList<ItemComment>();

		WebService webService = new WebService(context);

		String res[][] = webService.getKalaComment(Constant.settings.getdbName(), kalaId);

		if (res != null) {

			for (int i = 0; i < res.length; i++) {

				try {

					ItemComment item = new ItemComment();

					item.setId(Integer.parseInt(res[i][0]));
					item.setKalaId(Integer.parseInt(res[i][1]));
					item.setCustomerId(Integer.parseInt(res[i][2]));
					item.setDate(res[i][3]);
					item.setScore(Integer.parseInt(res[i][4]));
					item.setComment(res[i][5]);
					item.setConfirm(Integer.parseInt(res[i][6]));
					item.setCustomerName(res[i][7]);

					items.add(item);

				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}

		return items;
	}

}

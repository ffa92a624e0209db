/*
 * Turns electronic programme guide JSON into app models. An airing list from the guide response is
 * walked entry by entry into ProgrammeDetails, which can then be reshaped into EpisodeData for
 * episode-style lists, either wholly or as a two-item recommended slice. Reminder responses are
 * cached raw in UserSession before each entry is mapped to a Reminder. The guide-response methods
 * first pass authorization_headers to LoginParser.parseAuthenticationInfo, which stores tokens or
 * starts basic authentication when the block is absent. JSON parse failures are printed, not
 * thrown, so callers get null or an empty or partly filled list.
 */
package com.teltavex.craptv.parser;

import android.content.Context;

import com.teltavex.craptv.model.guide.Reminder;
import com.teltavex.craptv.model.guide.progdetail.ProgrammeDetails;
import com.teltavex.craptv.model.guide.progdetail.items.Media;
import com.teltavex.craptv.model.ondemand.episode.EpisodeCore;
import com.teltavex.craptv.model.ondemand.episode.EpisodeData;
import com.teltavex.craptv.session.UserSession;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * Parser class for ePG APIs
 * </p>
 */
public class GuideParser {

    /**
     * Extract API endPoint for ePG
     *
     * @param jsonResponse response of API auth
     * @return api endPoint
     */
    public static String getEPGWrappedAPI(Context context, String jsonResponse) {
        // Stays null when the JSON can't be parsed or the status is not "200".
        String api = null;
        JSONObject mainObject;
        try {
            mainObject = new JSONObject(jsonResponse);
            // Auth headers are handled before the status check, so tokens are stored even from a
            // non-200 response, and a missing header block triggers basic authentication.
            LoginParser.parseAuthenticationInfo(context, mainObject.optJSONObject("authorization_headers"));
            // optString turns a numeric 200 into "200" as well, so either JSON type passes this
            // check.
            if (mainObject.optString("status").equals("200")) {
                // Assumes a 200 response carries a metaDetails object.
                api = mainObject.optJSONObject("metaDetails").optString("wrappedAPI");
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return api;
    }

    /**
     * Method for parsing all the shows from json response
     *
     * @param jsonResponse jsonResponse
     * @return list of all the shows
     */

    public static List<ProgrammeDetails> getAllShows(Context context, String jsonResponse) {
        JSONObject mainObject;
        // Returned even after a parse error, holding whatever airings were added before it.
        List<ProgrammeDetails> progDetailsList = new ArrayList<>();
        try {
            mainObject = new JSONObject(jsonResponse);
            LoginParser.parseAuthenticationInfo(context, mainObject.optJSONObject("authorization_headers"));
            // data, Response, ResponseStatus, ResponseData and Epg are required: getJSONObject
            // throws for a missing one, which ends parsing with an empty list; only Category is
            // optional.
            JSONObject dataObject = mainObject.getJSONObject("data");
            JSONObject response = dataObject.getJSONObject("Response");
            if (response.getString("ResponseStatus").equals("200")) {
                JSONObject responseDataObj = response.getJSONObject("ResponseData");
                JSONObject epgObj = responseDataObj.getJSONObject("Epg");
                JSONObject categoryObj;
                if (epgObj.has("Category")) {
                    categoryObj = epgObj.getJSONObject("Category");
                    // Airing comes either as an array of airings or as a single object, and both
                    // shapes are handled; any other value type adds nothing.
                    Object airing = categoryObj.get("Airing");
                    if (airing instanceof JSONArray) {
                        for (int i = 0; i < ((JSONArray) airing).length(); i++) {
                            // An element is skipped only when getProgrammeDetails returns null,
                            // which happens only for a null input.
                            if (getProgrammeDetails((JSONObject) ((JSONArray) airing).get(i)) != null)
                                progDetailsList.add(getProgrammeDetails((JSONObject) ((JSONArray) airing).get(i)));
                        }
                    } else if (airing instanceof JSONObject) {
                        if (getProgrammeDetails((JSONObject) airing) != null)
                            progDetailsList.add(getProgrammeDetails((JSONObject) airing));

                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return progDetailsList;
    }

    /**
     * Maps each ProgrammeDetails to one EpisodeData in input order, so an empty input gives an
     * empty list; media fields fill the core, and placeholder texts replace absent media or empty
     * values.
     */
    public static List<EpisodeData> getEpisodeFormList(List<ProgrammeDetails> progDetailList) {
        List<EpisodeData> episodes = new ArrayList<>();
        EpisodeData episodeData;
        EpisodeCore core;
        for (ProgrammeDetails programd : progDetailList) {
            episodeData = new EpisodeData();
            // Without media, or media without IDs, the ids stay "" as optString gives for a missing key.
            episodeData.setBusId(programd.getMedia() != null && programd.getMedia().getIDs() != null ? programd.getMedia().getIDs().getTELTAVEX_ID() : "");
            // The media episode number serves as both the bus episode id here and the episode id
            // further down.
            episodeData.setBusEpisodeId(programd.getMedia() != null ? programd.getMedia().getEpisodeNo() : "");
            core = new EpisodeCore();
            // Name, description and title set here are replaced in the block below, which makes
            // the episode title the series title rather than the media title.
            if (programd.getMedia() != null) {
                core.setEpisodeName(programd.getMedia().getTitle());
                core.setEpisodeDescription(programd.getMedia().getDescription());
                core.setEpisodeTitle(programd.getMedia().getTitle());
            }
            // Duration is stored twice: as the duration here and as the episode sequence further
            // down.
            core.setDuration(programd.getDuration());
            // The image URL is copied only when media, image and URL are all present; otherwise
            // img4x3Lg keeps whatever EpisodeCore starts with.
            if (programd.getMedia() != null &&
                    programd.getMedia().getImage() != null &&
                    programd.getMedia().getImage().getImageUrl() !=  null)
                core.setImg4x3Lg(programd.getMedia().getImage().getImageUrl());
            if (programd.getMedia() != null) {
                // The series title comes from Media.Program.Title; without a Program it is "" and
                // becomes "No Series Title" below.
                String seriesTitle = programd.getMedia().getProgram() != null ? programd.getMedia().getProgram().getTitle() : "";
                String episodeName = programd.getMedia().getTitle();
                String description = programd.getMedia().getDescription();
                // optString gives "" for a missing key and the text "null" for a JSON null, so
                // both become placeholders; for example, {"Title": null} yields "null", which
                // becomes "No Episode Name".
                if (episodeName.equalsIgnoreCase("null") || episodeName.isEmpty())
                    episodeName = "No Episode Name";
                core.setEpisodeName(episodeName);
                if (seriesTitle.equalsIgnoreCase("null") || seriesTitle.isEmpty())
                    seriesTitle = "No Series Title";
                core.setEpisodeTitle(seriesTitle);
                if (description.equalsIgnoreCase("null") || description.isEmpty())
                    description = "No Description";
                core.setEpisodeDescription(description);
            }else{
                core.setEpisodeName("No Episode Name ");
                core.setEpisodeDescription("No Description");
                core.setEpisodeTitle("No Series Title");
            }
            // Without CatchupUrls the HLS URL is "", so the episode has no playable catch-up link.
            core.setEpisodeHlsUrl(programd.getCatchupUrls() != null ? programd.getCatchupUrls().getHLS_URL() : "");
            core.setEpisodeId(programd.getMedia() != null ? programd.getMedia().getEpisodeNo() : "");
            core.setEpisodeSequence(programd.getDuration());
            // AiringTime is passed through as the raw string from the response, without parsing.
            core.setOriginalAirDate(programd.getAiringTime());
            episodeData.setEpisodeCore(core);
            episodes.add(episodeData);
        }
        return episodes;
    }


    /**
     * Method for parsing ProgrammeDetails data model
     *
     * @param airingObject json Object
     * @return ProgrammeDetails
     */

    private static ProgrammeDetails getProgrammeDetails(JSONObject airingObject) {
        // Returns null only for a null input; otherwise every nested block is optional, its model
        // left null when the key is absent, and each scalar is read with optString, so a missing
        // key becomes "".
        ProgrammeDetails programmeDetails = null;
        if (airingObject != null) {
            programmeDetails = new ProgrammeDetails();
            // Fully qualified names are used because station, media and airing each have their own
            // IDs class in different packages.
            com.teltavex.craptv.model.guide.progdetail.items.Station progDetailStation = null;
            com.teltavex.craptv.model.guide.progdetail.items.station.IDs progStationIds = null;
            JSONObject stationObject = airingObject.optJSONObject("Station");
            if (stationObject != null) {
                progDetailStation = new com.teltavex.craptv.model.guide.progdetail.items.Station();
                progDetailStation.setSourceDisplayName(stationObject.optString("SourceDisplayName"));
                progDetailStation.setChannelNo(stationObject.optString("ChannelNo"));
                progDetailStation.setCallLetters(stationObject.optString("CallLetters"));
                JSONObject stationIdsObject = stationObject.optJSONObject("IDs");
                if (stationIdsObject != null) {
                    progStationIds = new com.teltavex.craptv.model.guide.progdetail.items.station.IDs();
                    progStationIds.setSOURCE_ID(stationIdsObject.optString("SOURCE_ID"));
                    progStationIds.setTELTAVEX_ID(stationIdsObject.optString("TELTAVEX_ID"));
                }
                // The station gets null IDs when the IDs object is absent, so readers must check
                // before dereferencing.
                progDetailStation.setIDs(progStationIds);
            }
            // When Station is absent or not an object, the programme's station is null.
            programmeDetails.setStation(progDetailStation);
            programmeDetails.setSource(airingObject.optString("Source"));
            Media progDetailMedia = null;
            com.teltavex.craptv.model.guide.progdetail.items.media.IDs progMediaIds = null;
            com.teltavex.craptv.model.guide.progdetail.items.media.Image progMediaImage = null;
            com.teltavex.craptv.model.guide.progdetail.items.media.Program progMediaProgram = null;
            JSONObject mediaObject = airingObject.optJSONObject("Media");
            if (mediaObject != null) {
                progDetailMedia = new Media();
                progDetailMedia.setDisplayTitle(mediaObject.optString("DisplayTitle"));
                progDetailMedia.setDescription(mediaObject.optString("Description"));
                progDetailMedia.setCategory(mediaObject.optString("Category"));
                progDetailMedia.setEpisodeNo(mediaObject.optString("EpisodeNo"));
                // Title feeds the episode name in getEpisodeFormList, while DisplayTitle is stored
                // but not read there.
                progDetailMedia.setTitle(mediaObject.optString("Title"));
                JSONObject mediaIdsObject = mediaObject.optJSONObject("IDs");
                if (mediaIdsObject != null) {
                    progMediaIds = new com.teltavex.craptv.model.guide.progdetail.items.media.IDs();
                    progMediaIds.setSOURCE_ID(mediaIdsObject.optString("SOURCE_ID"));
                    progMediaIds.setTELTAVEX_ID(mediaIdsObject.optString("TELTAVEX_ID"));
                    // Media IDs also carry TMS_SERIES_ID, which the station and airing IDs do not.
                    progMediaIds.setTMS_SERIES_ID(mediaIdsObject.optString("TMS_SERIES_ID"));
                }
                // getEpisodeFormList reads TELTAVEX_ID from these media IDs, so a null here leaves
                // the bus id "".
                progDetailMedia.setIDs(progMediaIds);
                JSONObject imageObject = mediaObject.optJSONObject("Image");
                if (imageObject != null) {
                    progMediaImage = new com.teltavex.craptv.model.guide.progdetail.items.media.Image();
                    progMediaImage.setImageId(imageObject.optString("ImageId"));
                    progMediaImage.setImageTitle(imageObject.optString("ImageTitle"));
                    progMediaImage.setImageUrl(imageObject.optString("ImageUrl"));
                }
                // A null image is tolerated by getEpisodeFormList, which leaves the episode image
                // unset.
                progDetailMedia.setImage(progMediaImage);
                JSONObject programObject = mediaObject.optJSONObject("Program");
                if (programObject != null) {
                    progMediaProgram = new com.teltavex.craptv.model.guide.progdetail.items.media.Program();
                    progMediaProgram.setTitle(programObject.optString("Title"));
                }
                // A null Program makes the series title fall back to "No Series Title" in
                // getEpisodeFormList.
                progDetailMedia.setProgram(progMediaProgram);
            }
            programmeDetails.setMedia(progDetailMedia);
            // Kept as the raw string, later used as the episode's original air date.
            programmeDetails.setAiringTime(airingObject.optString("AiringTime"));
            com.teltavex.craptv.model.guide.progdetail.items.CatchupUrls progCatchupUrls = null;
            JSONObject catchupUrls = airingObject.optJSONObject("CatchupUrls");
            if (catchupUrls != null) {
                progCatchupUrls = new com.teltavex.craptv.model.guide.progdetail.items.CatchupUrls();
                progCatchupUrls.setHLS_URL(catchupUrls.optString("HLS_URL"));
                progCatchupUrls.setDASH_URL(catchupUrls.optString("DASH_URL"));
            }
            // A null CatchupUrls makes getEpisodeFormList set an empty HLS URL.
            programmeDetails.setCatchupUrls(progCatchupUrls);
            programmeDetails.setCatchupCategory(airingObject.optString("CatchupCategory"));
            com.teltavex.craptv.model.guide.progdetail.items.IDs ids = null;
            JSONObject idsObj = airingObject.optJSONObject("IDs");
            if (idsObj != null) {
                ids = new com.teltavex.craptv.model.guide.progdetail.items.IDs();
                ids.setSOURCE_ID(idsObj.optString("SOURCE_ID"));
                ids.setTELTAVEX_ID(idsObj.optString("TELTAVEX_ID"));
            }
            programmeDetails.setIDs(ids);
            programmeDetails.setAiringCreatedAt(airingObject.optString("AiringCreatedAt"));
            // Duration stays a string and is reused as the episode sequence.
            programmeDetails.setDuration(airingObject.optString("Duration"));
            programmeDetails.setVideoQuality(airingObject.optString("VideoQuality"));
        }
        return programmeDetails;
    }

    /**
     * The top-level data key is required: get throws for it when absent, and the list comes back
     * empty. data may be an array of reminders or a single reminder object.
     */
    public static List<Reminder> getAllReminders(Context context, String jsonResponse) {
        List<Reminder> reminderList = new ArrayList<>();
        JSONObject mainObject;
        // The raw response is saved before parsing, so the session holds it even when parsing
        // fails.
        UserSession.saveReminders(context, jsonResponse);
        try {
            mainObject = new JSONObject(jsonResponse);
            Object dataObject = mainObject.get("data");
            if (dataObject instanceof JSONArray) {
                for (int i = 0; i < ((JSONArray) dataObject).length(); i++) {
                    if (getReminder((JSONObject) ((JSONArray) dataObject).get(i)) != null)
                        reminderList.add(getReminder((JSONObject) ((JSONArray) dataObject).get(i)));
                }
            } else if (dataObject instanceof JSONObject) {
                if (getReminder((JSONObject) dataObject) != null)
                    reminderList.add(getReminder((JSONObject) dataObject));

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reminderList;
    }

    /**
     * Maps the reminder's snake_case keys onto the Reminder setters, with "" for any missing key;
     * null comes back only for a null input.
     */
    private static Reminder getReminder(JSONObject dataObject) {
        Reminder reminder = null;
        if (dataObject != null) {
            reminder = new Reminder();
            reminder.setTrvsCnsmrCntActvtyAssocId(dataObject.optString("trvs_cnsmr_cnt_actvty_assoc_id"));
            reminder.setActvtyName(dataObject.optString("actvty_name"));
            reminder.setActvtyDesc(dataObject.optString("actvty_desc"));
            reminder.setBusChannelId(dataObject.optString("bus_channel_id"));
            reminder.setBusMovieId(dataObject.optString("bus_movie_id"));
            reminder.setBusShowId(dataObject.optString("bus_show_id"));
            reminder.setBusEpisodeId(dataObject.optString("bus_episode_id"));
            reminder.setTrvsCnsmrId(dataObject.optString("trvs_cnsmr_id"));
            reminder.setCntRating(dataObject.optString("cnt_rating"));
            reminder.setReminderDate(dataObject.optString("reminder_date"));
            reminder.setChkinAiringDate(dataObject.optString("chkin_airing_date"));
            reminder.setActvtyDate(dataObject.optString("actvty_date"));
        }

        return reminder;
    }

    /**
     * Result size is min(2, size - startNum) and never negative; the chosen programmes go through
     * getEpisodeFormList, so the same placeholders apply.
     */
    public static List<EpisodeData> getRecommendedShowsList(List<ProgrammeDetails> progr, int startNum) {
        List<ProgrammeDetails> recommendedProgrammes = new ArrayList<>();
        // at most two programmes, starting at startNum
        for (int i = startNum; i < progr.size(); i++) {
            recommendedProgrammes.add(progr.get(i));
            // Stops after index startNum + 1. With startNum 3 and ten programmes, indexes 3 and 4
            // are taken; with four programmes, only index 3; with startNum at or past the size,
            // the result is empty.
            if (i == (startNum + 1))
                break;
        }
        List<EpisodeData> epList = new ArrayList<>();
        epList.addAll(GuideParser.getEpisodeFormList(recommendedProgrammes));
        return epList;
    }

}

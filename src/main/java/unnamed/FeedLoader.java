/*
 * Builds one request for a feed item and sends it to one of two endpoints through RequestManager,
 * chosen from the scope and data type. fetchFeed copies every argument into a RequestParams and
 * strips any suffix after an underscore from the scope for routing. It then picks the endpoint and
 * request method by a fixed sequence of checks, where the first match sends and returns. Unmatched
 * combinations send nothing, and any exception is reported to the callback as a null result.
 */
package unnamed;

public final class FeedLoader {

	/**
	 * Endpoint for track country, track info, standings, team info and driver data; liveUrl serves
	 * schedule, countdown, timing and commentary requests.
	 */
	private static String newsUrl = "http://sportsfeed.example/f12010.news.server/mobileObjectFeed.action";
	private static String liveUrl = "http://sportsfeed.example/f12010.live.server/mobileObjectFeed.action";
	
	/**
	 * Synchronized on the class, so concurrent callers build and submit their requests one at a
	 * time.
	 */
	public static synchronized void fetchFeed( String scope, final String trackCode, final String driverId, final String dataType, final String gameCode, final String raceType, final String resultKey, final FeedCallback callback ) {
	    try {
		    RequestParams f1DataParam;
			FeedRequest dataRequest;
			(f1DataParam = new RequestParams()).setClazz("F1DataParam");
			// Concatenating with an empty string turns null arguments into the text null here. A
			// null scope or data type still fails at the routing checks and ends in the catch. The
			// ref key keeps the full scope, suffix included.
			f1DataParam.setRefKey( scope + "" );
			f1DataParam.setTrackCode( trackCode + "" );
			f1DataParam.setDriverId( driverId + "" );
			f1DataParam.setDataType( dataType + "" );
			f1DataParam.setGameCode( gameCode + "" );
			f1DataParam.setRaceType( raceType + "" );
			int separator;
			// Example: F1TrackInfo_3 is routed as F1TrackInfo, while the ref key stays
			// F1TrackInfo_3.
			if( ( separator = scope.indexOf( "_" ) ) != -1 ) {
				scope = scope.substring( 0, separator );
			}
			(dataRequest = new FeedRequest()).method = "requestF1FeedContent";
			if( scope.equals( "F1TrackCountry" ) ) {
				sendRequest( dataRequest.buildRequest( new DataPacket[] { f1DataParam.toDataPacket() } ), newsUrl, resultKey, callback );
				return;
			}
			if( scope.equals( "F1RaceSchedule" ) ) {
				sendRequest( dataRequest.buildRequest( new DataPacket[] { f1DataParam.toDataPacket() } ), liveUrl, resultKey, callback );
				return;
			}
			if( scope.equals( "F1TrackInfo" ) ) {
				sendRequest( dataRequest.buildRequest( new DataPacket[] { f1DataParam.toDataPacket() } ), newsUrl, resultKey, callback );
				return;
			}
			if( scope.equals( "F1StandingDriver" ) ) {
				sendRequest( dataRequest.buildRequest( new DataPacket[] { f1DataParam.toDataPacket() } ), newsUrl, resultKey, callback );
				return;
			}
			// Order matters here. A matching scope above wins even when dataType names driver
			// data.
			if( dataType.equals( "F1DriverProfile" ) ) {
				dataRequest.method = "requestF1DriverDataContent";
				sendRequest( dataRequest.buildRequest( new DataPacket[] { f1DataParam.toDataPacket() } ), newsUrl, resultKey, callback );
				return;
			}
			if( dataType.equals( "F1DriverENC" ) ) {
				dataRequest.method = "requestF1DriverDataContent";
				sendRequest( dataRequest.buildRequest( new DataPacket[] { f1DataParam.toDataPacket() } ), newsUrl, resultKey, callback );
				return;
			}
			if( dataType.equals( "F1DriverResult" ) ) {
				dataRequest.method = "requestF1DriverDataContent";
				sendRequest( dataRequest.buildRequest( new DataPacket[] { f1DataParam.toDataPacket() } ), newsUrl, resultKey, callback );
				return;
			}
			if( dataType.equals( "F1DriverCareer" ) ) {
				dataRequest.method = "requestF1DriverDataContent";
				sendRequest( dataRequest.buildRequest( new DataPacket[] { f1DataParam.toDataPacket() } ), newsUrl, resultKey, callback );
				return;
			}
			if( scope.equals( "F1StandingTeam" ) ) {
				sendRequest( dataRequest.buildRequest( new DataPacket[] { f1DataParam.toDataPacket() } ), newsUrl, resultKey, callback );
				return;
			}
			if( scope.equals( "F1TeamInfo" ) ) {
				sendRequest( dataRequest.buildRequest( new DataPacket[] { f1DataParam.toDataPacket() } ), newsUrl, resultKey, callback );
				return;
			}
			if( scope.equals( "F1CountDownInfo" ) ) {
				sendRequest( dataRequest.buildRequest( new DataPacket[] { f1DataParam.toDataPacket() } ), liveUrl, resultKey, callback );
				return;
			}
			if( dataType.equals( "F1TimingData" ) ) {
				dataRequest.method = "requestF1TimingDataContent";
				sendRequest( dataRequest.buildRequest( new DataPacket[] { f1DataParam.toDataPacket() } ), liveUrl, resultKey, callback );
				return;
			}
			// Only commentary remains; any other combination returns without sending and without
			// calling the callback.
			if( !dataType.equals( "F1Commentary" ) ) {
				return;
			}
			dataRequest.method = "requestF1TimingDataContent";
			sendRequest( dataRequest.buildRequest( new DataPacket[] { f1DataParam.toDataPacket() } ), liveUrl, resultKey, callback );
			return;
		} catch( Exception e ) {
			// A failure while building or submitting still reaches the caller, as a null result
			// under the same key.
			callback.onDataLoaded( resultKey, null );
		}
	}
        	
	private static synchronized void sendRequest( final String request, final String url, String resultKey, final FeedCallback callback ) {
        RequestManager.getInstance().submitRequest( url, request, resultKey, true, callback );
	}
	
}

package unnamed;

/**
 * Request parameters for data queries.
 * 
 * Converts to DataPacket for transmission.
 */
public final class RequestParams
{
    /**
     * Every field stays null until its setter is called.
     */
    private String clazz;
    private String refKey;
    private String trackCode;
    private String driverId;
    private String dataType;
    private String gameCode;
    private String raceType;

    /**
     * Converts parameters to a DataPacket.
     * 
     * Creates a DataPacket and puts all parameters into it.
     * 
     * @return DataPacket containing the parameters
     */
    public final DataPacket toDataPacket() {
        // put is called for all seven fields, null or not. If a put throws, the error is printed
        // and the packet is returned holding only the keys put before it. Callers never see the
        // exception.
        DataPacket dataPacket = new DataPacket();
        try {
            dataPacket.put("clazz", clazz);
            dataPacket.put("refKey", refKey);
            dataPacket.put("trackCode", trackCode);
            dataPacket.put("driverId", driverId);
            dataPacket.put("dataType", dataType);

            dataPacket.put("gameCode", gameCode);
            dataPacket.put("raceType", raceType);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return dataPacket;
    }

    /**
     * Sets the class parameter value.
     *
     * @param value the class value
     */
    public final void setClazz(String value) {
        clazz = value;
    }

    /**
     * Sets refkey value.
     *
     * @param value the refkey value
     */
    public final void setRefKey(String value) {
        refKey = value;
    }
    
    /**
     * Sets trackCode value.
     *
     * @param value the trackCode value
     */
    public final void setTrackCode(String value) {
        trackCode = value;
    }

    /**
     * Sets the driverId parameter value.
     *
     * @param value the driverId value
     */
    public final void setDriverId(String value) {
        driverId = value;
    }

    /**
     * Sets the dataType parameter value.
     *
     * @param value the dataType value
     */
    public final void setDataType(String value) {
        dataType = value;
    }

    /**
     * Sets the gameCode parameter value.
     *
     * @param value the gameCode value
     */
    public final void setGameCode(String value) {
        gameCode = value;
    }
        
    /**
     * Sets raceType value.
     *
     * @param value the raceType value
     */
    public final void setRaceType(String value) {
        raceType = value;
    }
}

package unnamed;

public final class FeedRequest {
    public String method = null;

    /**
     * Builds a ServiceMessage envelope around method and the given parameters, kept in order. A
     * null array throws NullPointerException. On ParseException the packet built so far is
     * returned as a string.
     */
    public final String buildRequest(DataPacket[] parameters) {
        String dataPacket;
        DataPacket dataPacket2 = new DataPacket();
        try {
            dataPacket2.put("clazz", "ServiceMessage");
            dataPacket2.put("clientAppVersion", "1.0");
            dataPacket2.put("service", "f1DataContainerService");
            dataPacket2.put("sessionId", "f1SportsRequestService");
            dataPacket2.put("versionId", "ServiceMessage");
            dataPacket2.put("method", this.method);
            dataPacket2.put("clientIdentifier", "j6");
            ElementList elementList = new ElementList();
            for (int i = 0; i < parameters.length; i++) {
                elementList.add(parameters[i]);
            }
            dataPacket2.put("parameters", elementList);
            dataPacket = dataPacket2.toString();
        } catch (ParseException unused) {
            dataPacket = dataPacket2.toString();
        }
        return dataPacket;
    }
}

/*
 * Builds the text of a ServiceMessage request from fixed header fields, the caller-set method name
 * and the given packets, which are collected into a parameters list and serialized with
 * DataPacket.toString.
 */
package unnamed;

public final class FeedRequest {
    public String method = null;

    public final String buildRequest(DataPacket[] parameters) {
        String request;
        DataPacket message = new DataPacket();
        try {
            message.put("clazz", "ServiceMessage");
            message.put("clientAppVersion", "1.0");
            message.put("service", "f1DataContainerService");
            message.put("sessionId", "f1SportsRequestService");
            message.put("versionId", "ServiceMessage");
            message.put("method", this.method);
            message.put("clientIdentifier", "j6");
            ElementList elementList = new ElementList();
            // The packets are added in array order, so the parameters list keeps the caller's
            // order.
            for (int i = 0; i < parameters.length; i++) {
                elementList.add(parameters[i]);
            }
            message.put("parameters", elementList);
            request = message.toString();
        } catch (ParseException unused) {
            request = message.toString();
        }
        return request;
    }
}

package unnamed;

/**
 * A driver's race results, the F1DriverResult reply.
 */
public final class DriverResults {
    private DriverResult[] results;

    public DriverResults(DataPacket packet) throws ParseException {
        packet.require("clazz");
        packet.require("driverId");

        // Without the f1DriverResults list, results stays null and getResults returns null
        // rather than an empty array.
        ElementList list = packet.getList("f1DriverResults");
        if (list != null) {
            this.results = new DriverResult[list.size()];
            for (int i = 0; i < list.size(); i++) {
                this.results[i] = new DriverResult(list.get(i));
            }
        }
    }

    public final DriverResult[] getResults() {
        return this.results;
    }
}

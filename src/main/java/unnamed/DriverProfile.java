/*
 * Reads fifteen text fields from one reply object in the constructor and returns them through
 * getters, all unchanged except getFullName, which joins the two name parts. Each value is the
 * wire text or null when its key is missing, and the constructor throws ParseException if any read
 * key holds an object or an array.
 */
package unnamed;

/**
 * A driver's profile, the f1DriverProfile object of the F1DriverProfile reply. driverId and
 * birthCountry name the portrait and flag images, so they must be non-null there.
 */
public final class DriverProfile {
    private String driverId;
    private String driverNumber;
    private String firstName;
    private String lastName;
    /**
     * Kept as received text; no date format is parsed or checked here.
     */
    private String birthDate;
    private String birthCity;
    private String birthState;
    private String birthCountry;
    private String firstYear;
    private String lastYear;
    /**
     * Height and weight are stored as sent, with no unit attached or converted.
     */
    private String height;
    private String weight;
    private String car;
    private String finishingTime;
    private String totalLaps;

    public DriverProfile(DataPacket packet) throws ParseException {
        // The "clazz" value is read but not kept.
        packet.getString("clazz");
        // A missing driverId or birthCountry is not rejected here; it just leaves the field null.
        this.driverId = packet.getString("driverId");
        this.driverNumber = packet.getString("driverNumber");
        this.firstName = packet.getString("firstName");
        this.lastName = packet.getString("lastName");
        this.birthDate = packet.getString("birthDate");
        this.birthCity = packet.getString("birthCity");
        this.birthState = packet.getString("birthState");
        this.birthCountry = packet.getString("birthCountry");
        this.firstYear = packet.getString("firstYear");
        this.lastYear = packet.getString("lastYear");
        this.height = packet.getString("height");
        this.weight = packet.getString("weight");
        this.car = packet.getString("car");
        this.finishingTime = packet.getString("finishingTime");
        this.totalLaps = packet.getString("totalLaps");
    }

    public final String getDriverId() {
        return this.driverId;
    }

    public final String getDriverNumber() {
        return this.driverNumber;
    }

    /**
     * First and last name with a space between, e.g. "Ann" and "Lee" give "Ann Lee".
     */
    public final String getFullName() {
        // String concatenation turns a null part into the text null, so a missing lastName with
        // firstName "Ann" gives "Ann null", and both missing give "null null".
        return this.firstName + " " + this.lastName;
    }

    public final String getBirthDate() {
        return this.birthDate;
    }

    public final String getBirthCity() {
        return this.birthCity;
    }

    public final String getBirthState() {
        return this.birthState;
    }

    public final String getBirthCountry() {
        return this.birthCountry;
    }

    public final String getFirstYear() {
        return this.firstYear;
    }

    public final String getLastYear() {
        return this.lastYear;
    }

    public final String getHeight() {
        return this.height;
    }

    public final String getWeight() {
        return this.weight;
    }

    public final String getCar() {
        return this.car;
    }

    public final String getFinishingTime() {
        return this.finishingTime;
    }

    public final String getTotalLaps() {
        return this.totalLaps;
    }
}

/*
 * Holds a timestamp with a title, subtitle and body text.
 */
package unnamed;

final class Notice {
    long timestamp;
    String title;
    String subtitle;
    String body;

    Notice(DataPacket source) {
    }
}

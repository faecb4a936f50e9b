/*
 * Renders two kinds of picture with Java2D: a 700x175 card with cover art and up to three text
 * lines, and a one- or two-column schedule grid of show avatars with a last-updated footer. Both
 * start from a bundled background resource and a yellow one-pixel border, download remote images,
 * then stack text downward. Each text helper returns the baseline it drew at, and the next line
 * starts from that value. drawResizableString picks the largest font size that fits a box. Both
 * public methods log any exception and return null, so callers must handle a null image.
 */
package radio.hive365.api;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.imageio.ImageIO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ArtUtils {

    private static final Logger log = LoggerFactory.getLogger(ArtUtils.class);
    /**
     * Indexed by point size: ROBOTO[n] is the bundled font at size n, for n from 0 to 49, and it
     * is built once when the class loads.
     */
    private static final Font[] ROBOTO = loadFonts();

    private static Font[] loadFonts() {
        try {
            Font[] fonts = new Font[50];
            Font roboto = Font.createFont(Font.TRUETYPE_FONT, Objects.requireNonNull(ArtUtils.class.getResourceAsStream("/assets/fonts/RobotoCondensed-Regular.ttf")));
            // The counter is a float so that deriveFont(float) sets the size; deriveFont(int)
            // would set the style instead.
            for (float i = 0; i < fonts.length; i++) {
                fonts[(int) i] = roboto.deriveFont(i);
            }
            return fonts;
        } catch (Exception e) {
            log.error("Failed to load custom font, falling back to default", e);
            return new Font[0];
        }
    }

    /**
     * The header is skipped when null or empty, l1 is drawn at size 32, and l2 is shrunk to fit
     * the space right of the art. Any failure, including a bad altUrl or a missing background
     * resource, returns null.
     */
    public static BufferedImage drawImage(String header, String l1, String l2, String altUrl, String bgResource) {
        try {
            BufferedImage altImage = ImageIO.read(new URL(altUrl));
            BufferedImage background = ImageIO.read(Objects.requireNonNull(ArtUtils.class.getResourceAsStream(bgResource)));

            BufferedImage canvas = new BufferedImage(700, 175, BufferedImage.TYPE_INT_ARGB);
            Graphics2D ctx = canvas.createGraphics();
            ctx.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            ctx.drawImage(background, 0, 0, canvas.getWidth(), canvas.getHeight(), null);
            ctx.setColor(Color.decode("#FED100"));
            ctx.drawRect(0, 0, canvas.getWidth() - 1, canvas.getHeight() - 1);

            // The margin is taken from the background's height, not the canvas's; with a 175px
            // background it is 25, so the 125px art sits at x=12 (integer halving), y=25.
            int offset = (background.getHeight() - 125) / 2;
            ctx.drawImage(altImage, offset / 2, offset, 125, 125, null);
            ctx.setColor(Color.decode("#FED100"));
            ctx.drawRect(offset / 2, offset, 125, 125);

            // Holds the top of the next text line; each drawString call moves it down to the
            // baseline it just used.
            int vOffset = offset;
            if (header != null && !header.isEmpty()) {
                vOffset = drawString(ctx, header, ROBOTO[20], Color.decode("#DADADA"), 160, vOffset);
            }
            vOffset = drawString(ctx, l1, ROBOTO[32], Color.decode("#DADADA"), 160, vOffset);
            // The width limit is 700-160=540 px and the height must stay under 40 px; if no size
            // fits, the exception ends in the catch and the whole card is null.
            drawResizableString(ctx, l2, Color.decode("#DADADA"), 160, vOffset, canvas.getWidth() - 160, 40);
            ctx.dispose();
            return canvas;
        } catch (Exception e) {
            log.error("Failed to generate image", e);
            return null;
        }
    }

    /**
     * Requires a non-null list. A single show gives a 325px-wide single column, and more than one
     * gives two columns in 700px.
     */
    public static BufferedImage drawSchedule(List<HiveSchedule.HiveBroadcast> shows) {
        try {
            int width = shows.size() > 1 ? 700 : 325;
            // Each pair of shows adds a 105px row below a 125px allowance for the header and
            // footer: 3 shows give ceil(1.5)*105+125=335, and 1 show gives 230.
            int height = (int) (Math.ceil(shows.size() / 2.0f) * 105) + 125;

            ZonedDateTime now = ZonedDateTime.now(ZoneId.of("UTC"));
            String time = now.format(DateTimeFormatter.ofPattern("MMMM dd, yyyy HH:mm"));
            BufferedImage background = ImageIO.read(Objects.requireNonNull(ArtUtils.class.getResourceAsStream("/assets/schedule-bg2.png")));
            Map<HiveSchedule.HiveBroadcast, BufferedImage> altImages = new HashMap<>();
            for (HiveSchedule.HiveBroadcast show : shows) {
                // All avatars are downloaded before anything is drawn, so one failed download
                // makes the method return null.
                altImages.put(show, ImageIO.read(new URL(show.streamer().avatar())));
            }

            BufferedImage canvas = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            Graphics2D ctx = canvas.createGraphics();
            ctx.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            // The background keeps its own height and is stretched only horizontally, so any
            // canvas area below it stays transparent.
            ctx.drawImage(background, 0, 0, width, background.getHeight(), null);
            ctx.setColor(Color.decode("#FED100"));
            ctx.drawRect(0, 0, canvas.getWidth() - 1, canvas.getHeight() - 1);

            int userCount = 1;
            for (HiveSchedule.HiveBroadcast show : shows) {
                // userCount starts at 1, so odd entries go in the left column at x=25 and even
                // ones in the right column at x=326.
                int hOffset = userCount % 2 == 0 ? 326 : 25;
                // Row index is ceil(n/2)-1, so the third show (n=3) is on row 1 at y=100+105=205.
                int vOffset = (int) (100.0 + (Math.ceil(userCount / 2f) - 1) * 105.0);
                ctx.drawImage(altImages.get(show), hOffset, vOffset, 80, 80, null);
                // drawRect covers width+1 pixels, so 79 outlines the 80px avatar exactly.
                ctx.drawRect(hOffset, vOffset, 79, 79);

                vOffset = drawString(ctx, show.streamer().name(), ROBOTO[24].deriveFont(Font.PLAIN), Color.decode("#DADADA"), hOffset + 90, vOffset);
                // The title must fit in 190px width and stay under 30px height; its returned
                // baseline is where the slot text starts.
                vOffset = drawResizableString(ctx, show.show_title(), Color.decode("#DADADA"), hOffset + 90, vOffset, 190, 30);
                drawString(ctx, show.getSlot(), ROBOTO[18], Color.decode("#DADADA"), hOffset + 90, vOffset);

                userCount++;
            }

            // yOffset is treated as the top of the line, so the footer's baseline sits one line
            // height above height-30.
            drawString(ctx, String.format("Last Updated: %s UTC", time), ROBOTO[14], Color.decode("#DADADA"), 25, height - 30);
            return canvas;
        } catch (Exception e) {
            log.error("Failed to generate schedule", e);
            return null;
        }
    }

    /**
     * Treats yOffset as the top of the line: it adds the font's logical string-bounds height to
     * get the baseline, draws there and returns that baseline. It leaves the font and colour set
     * on ctx.
     */
    private static int drawString(Graphics2D ctx, String text, Font font, Color color, int xOffset, int yOffset) {
        ctx.setFont(font);
        Rectangle2D bounds = ctx.getFont().getStringBounds(text, ctx.getFontRenderContext());
        yOffset += bounds.getHeight();
        ctx.setColor(color);
        ctx.drawString(text, xOffset, yOffset);
        return yOffset;
    }

    /**
     * Measures with ROBOTO sizes from 32 down to 1 and draws with the first one whose width is at
     * most xLimit and whose height is strictly below yLimit. It throws IllegalArgumentException if
     * even size 1 fails.
     */
    private static int drawResizableString(Graphics2D ctx, String text, Color color, int xOffset, int yOffset, int xLimit, int yLimit) {
        for (int i = 32; i > 0; i--) {
            Font font = ROBOTO[i];
            Rectangle2D bounds = font.getStringBounds(text, ctx.getFontRenderContext());
            if (bounds.getWidth() <= xLimit && bounds.getHeight() < yLimit) {
                return drawString(ctx, text, font, color, xOffset, yOffset);
            }
        }

        throw new IllegalArgumentException("Text with length " + text.length() + " cannot fit in constraints X:" + xLimit + " Y:" + yLimit);
    }
}

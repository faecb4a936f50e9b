/*
 * Holds an image together with the OpenGL texture made from it. The texture id is created on the
 * first bind. The pixels are uploaded on that bind, and again on the first bind after setTexture,
 * which only marks them dirty. Every bind and upload acts on the texture bound to GL_TEXTURE_2D,
 * so calls need a current GL context.
 */
package radio.hive365.mc.common.gui.texture;

import java.awt.image.BufferedImage;
import java.nio.ByteBuffer;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;

/**
 * A BufferedImage and its OpenGL texture, uploaded when first bound after the image is set
 */
public class Texture {

    private BufferedImage image;
    private int textureId = -1;
    private boolean dirty = true;

    public Texture(BufferedImage image) {
        this.image = image;
    }

    public void setTexture(BufferedImage image) {
        this.image = image;
        this.dirty = true;
    }

    public void bind() {
        if (textureId == -1) {
            textureId = GL11.glGenTextures();
        }
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, textureId);
        if (dirty) {
            upload();
            dirty = false;
        }
    }

    private void upload() {
        int width = image.getWidth();
        int height = image.getHeight();
        int[] pixels = image.getRGB(0, 0, width, height, null, 0, width);
        ByteBuffer buffer = BufferUtils.createByteBuffer(width * height * 4);
        for (int argb : pixels) {
            // getRGB gives ARGB ints, and the shifts reorder each one into R, G, B, A bytes for
            // GL_RGBA; for example, 0x80FF0000 becomes FF 00 00 80.
            buffer.put((byte) (argb >> 16)).put((byte) (argb >> 8)).put((byte) argb).put((byte) (argb >> 24));
        }
        // flip sets the limit to the bytes written and the position back to zero, so GL reads the
        // buffer from its start.
        buffer.flip();
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);
        GL11.glPixelStorei(GL11.GL_UNPACK_ALIGNMENT, 1);
        GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA, width, height, 0, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, buffer);
    }

    public BufferedImage getImage() { return image; }
    public int getTextureId() { return textureId; }
    public int width() { return image.getWidth(); }
    public int height() { return image.getHeight(); }
}

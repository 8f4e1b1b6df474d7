/*
 * Reads a frame-based sprite from a binary resource and draws its current frame, either straight
 * to the target or through an offscreen buffer that recolours it. load opens the resource. The
 * constructor reads size, image contents, blocks, frames and a clip flag, then builds an identity
 * frameOrder. nextFrame, prevFrame and setFrameOrder move frameIndex; currentFrame maps it through
 * frameOrder to the SceneData that draw renders at posX, posY.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Sprite2 {
	public short height;
	public int posX, posY, frameIndex;
	public SpriteFrame[] blocks;
	/**
	 * Maps frameIndex to an index into frames; nextFrame and prevFrame wrap within its length.
	 */
	public int[] frameOrder;
	public boolean visible;
	public boolean clipToBounds;

	public boolean alwaysFill;
	public boolean useBlend;
	/**
	 * With useBlend set, mode 0 ORs tint into each pixel and mode 1 ANDs it; any other value
	 * leaves the pixels as drawn.
	 */
	public byte blendMode;
	public int tint;

	public SceneData[] frames;
	public short width;
	public ImageContent[] imageContents;

	public boolean fillEnabled;

	public Image buffer;
	public Graphics bufferGraphics;
	public int[] pixels;

	public Sprite2(DataInputStream d, String resource) {
		this.width = 100;
		this.height = 100;

		this.visible = true;
		// -1 is opaque white, so by default the buffered path paints every non-black pixel white.
		this.tint = -1;
		this.fillEnabled = true;
		readData(d, resource);
		this.frameOrder = new int[this.frames.length];
		for (int i = 0; i < this.frameOrder.length; i++) {
			this.frameOrder[i] = i;
		}
	}

	/**
	 * Fields are read in this order: two shorts for size, a byte count of image ids, a short count
	 * of blocks, a short count of frames, then the clip flag.
	 */
	private void readData(DataInputStream d, String resource) {
		try {
			this.width = d.readShort();
			this.height = d.readShort();
			this.imageContents = new ImageContent[d.readByte()];
			for (int i = 0; i < this.imageContents.length; i++) {
				this.imageContents[i] = ImageContent.loadImage(d.readInt(), resource + "imagecontent/");
			}
			this.blocks = new SpriteFrame[d.readShort()];
			for (int i = 0; i < this.blocks.length; i++) {
				this.blocks[i] = new SpriteFrame(d);
			}
			this.frames = new SceneData[d.readShort()];
			for (int i = 0; i < this.frames.length; i++) {
				this.frames[i] = new SceneData(d);
			}
			this.clipToBounds = d.readBoolean();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public final void setFrameOrder(int[] order) {
		this.frameOrder = order;
		this.frameIndex = 0;
	}

	public final void nextFrame() {
		this.frameIndex = (this.frameIndex + 1) % this.frameOrder.length;
		this.frameIndex = Math.abs(this.frameIndex);
	}

	public final void prevFrame() {
		// Adding the length keeps the operand non-negative, so from 0 it wraps to the last
		// position.
		this.frameIndex = ((this.frameIndex - 1 + this.frameOrder.length) % this.frameOrder.length);
		this.frameIndex = Math.abs(this.frameIndex);
	}

	public final int currentFrame() {
		return this.frameOrder[this.frameIndex];
	}

	public final void setPosition(int newX, int newY) {
		this.posX = newX;
		this.posY = newY;
	}

	public int renderMode = 0;

	private void drawSprite(Graphics target) {
		if (!this.visible) {
			return;
		}
		int clipX = target.getClipX();
		int clipY = target.getClipY();
		int clipWidth = target.getClipWidth();
		int clipHeight = target.getClipHeight();

		if (this.clipToBounds) {
			target.setClip(this.posX, this.posY, this.width, this.height);
		}
		SceneData frame = this.frames[currentFrame()];

		// The buffered path runs when fill is enabled and either the frame asks for it or
		// alwaysFill is set. The frame is drawn at 0,0 into the buffer, which is then copied to
		// posX, posY.
		if ((this.fillEnabled) && ((frame.enabled) || (this.alwaysFill))) {
			ensureBuffer();
			this.bufferGraphics.fillRect(0, 0, this.buffer.getWidth(), this.buffer.getHeight());
		}
		
		if ((this.fillEnabled) && ((frame.enabled) || (this.alwaysFill))) {
			frame.draw(this.bufferGraphics, this, 0, 0, this.renderMode);
		} else {
			frame.draw(target, this, this.posX, this.posY, this.renderMode);
		}
		if ((this.fillEnabled) && ((frame.enabled) || (this.alwaysFill))) {
			this.buffer.getRGB(this.pixels, 0, this.width, 0, 0, this.width,
					this.height);
			for (int i = 0; i < this.pixels.length; i++) {
				// Opaque black marks the background and becomes fully transparent; drawRGB below
				// is told to process alpha.
				if (this.pixels[i] == 0xFF000000) {
					this.pixels[i] = 0;
				} else if (this.useBlend) {
					switch (this.blendMode) {
					case 0:
						this.pixels[i] |= this.tint;
						break;
					case 1:
						this.pixels[i] &= this.tint;
					}
				} else {
					this.pixels[i] = this.tint;
				}
			}
			target.drawRGB(this.pixels, 0, this.buffer.getWidth(), this.posX, this.posY, this.buffer.getWidth(),
					this.buffer.getHeight(), true);
		}
		// Restores the caller's clip, which clipToBounds may have narrowed.
		target.setClip(clipX, clipY, clipWidth, clipHeight);
	}

	public final void draw(Graphics target) {
		drawSprite(target);
	}

	private void ensureBuffer() {
		if (this.buffer == null) {
			// Created once, at the size read from the resource, and reused by later draws.
			this.buffer = Image.createImage(this.width, this.height);
			this.bufferGraphics = this.buffer.getGraphics();
			this.pixels = new int[this.width * this.height];
		}
	}

	/**
	 * The resource path is dir + name, resolved through class Sprite2. Returns null and prints the
	 * name when the resource is absent.
	 */
	public static Sprite2 load(String name, String dir) {
		Sprite2 sprite = null;

		InputStream input = Sprite2.class.getResourceAsStream(dir + name);
		if (input != null) {
			DataInputStream d = new DataInputStream(input);
			// dir is passed on, so image contents load from dir + imagecontent/.
			sprite = new Sprite2(d, dir);
			try {
				d.close();
			} catch (Exception err) {
				err.printStackTrace();
			}
		} else {
			System.out.println("newsprite error " + name);
		}
		return sprite;
	}
}

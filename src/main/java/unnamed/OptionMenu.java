/*
 * Draws the in-game option popup for the current GamePlay.threshold, and the bottom options bar
 * with its volume slider. prepareOption loads the popup's opening and selection sprites and
 * restarts the popup. paint then plays five opening frames, one every second call, and draws icons
 * at the positions held in each frame's triples. After that it switches to the selection sprite,
 * whose frame is walked toward the choice in GamePlay.selected. The icon set depends on
 * GamePlay.stage and on the static sprites that loadStaticSprites fills, so that call must come
 * first; placeOptions loads and places the bar before paintVolume animates it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class OptionMenu {
	/**
	 * Counts paint calls; its parity gates every frame step in paint, so the popup animates at
	 * half the paint rate.
	 */
	private short frameTick;
	/**
	 * Steps taken by the selection animation in paint. Only the constructor resets it, not
	 * prepareOption, so a reopened popup's selection starts from its last position.
	 */
	public short index;
	public Sprite2[] midoptionSelectSprites;
	public Sprite2[] midoptionSprites;
	public Sprite2 midoptionsSelectSprite;
	public Sprite2 midoptionsSprite;
	public MainCanvas screen;

	/**
	 * Opening progress: paint plays the opening sprite while this is at most 4 and the selection
	 * sprite once it passes 4.
	 */
	public short stage;
	/**
	 * When true, paint walks the selection frame back down instead of up.
	 */
	public boolean reverse;
	/**
	 * Frames stepped by the options bar's select sprite; paintVolume moves it toward
	 * GamePlay.menuIndex*2+1.
	 */
	public short volumeStep;
	public boolean reverseVolume;
	/**
	 * Opening frames played by paintVolume; the bar's select sprite takes over once this exceeds
	 * 8.
	 */
	public short menuStep;
	public Sprite2 volumeBarSprite;
	public boolean volumeVisible;
	
	public static Sprite2 drinkSprite, cakeSprite;
	public static Sprite2[] foodCakeSprites; 
	public static Sprite2 tasteSprite, upcakeSprite;
	public static Sprite2 ribbonSprite, ribbonDnSprite;
	
	public OptionMenu(MainCanvas screen) {
		this.screen = screen;
		this.midoptionSprites = new Sprite2[5];
		this.midoptionSelectSprites = new Sprite2[5];
		// Reallocating this static array drops any cake sprites loaded earlier, so loadCakeSprites
		// must run after the last OptionMenu is built.
		foodCakeSprites = new Sprite2[5];
		this.reset();
	}

	private void reset() {
		this.stage = 0;
		this.index = 0;
		this.menuStep = 0;
		this.volumeStep = 0;
		this.reverse = false;
		this.reverseVolume = false;
		this.volumeVisible = false;
	}

	public final void prepareOption() {
		this.stage = 0;
		this.frameTick = 0;
		// Sprites are cached by threshold, so each popup is read from its resource once.
		// Sprite2.load returns null when the resource is absent, which the checks below allow for.
		if(this.midoptionSprites[GamePlay.threshold]==null) {
			this.midoptionSprites[GamePlay.threshold] = Sprite2.load("midoption"+GamePlay.threshold, "/file/newsprite/");
		}
		if(this.midoptionSelectSprites[GamePlay.threshold]==null) {
			this.midoptionSelectSprites[GamePlay.threshold] = Sprite2.load("midoption"+GamePlay.threshold+"_select", "/file/newsprite/");
		}
		if (this.midoptionSprites[GamePlay.threshold] != null) {
			this.midoptionSprites[GamePlay.threshold].frameIndex = 0;
		}
		if (this.midoptionSelectSprites[GamePlay.threshold] != null) {
			this.midoptionSelectSprites[GamePlay.threshold].frameIndex = 0;
		}
	}
	
	/**
	 * Loads each icon set once. paint uses drinkSprite, tasteSprite, cakeSprite, upcakeSprite or
	 * ribbonSprite with no null check.
	 */
	public static void loadStaticSprites() {
		if(drinkSprite == null) {
			drinkSprite = Sprite2.load("drink", "/file/newsprite/");
		}
		if(tasteSprite == null) {
			tasteSprite = Sprite2.load("taste", "/file/newsprite/");
		}
		if(cakeSprite == null) {
			cakeSprite = Sprite2.load("food_cake5", "/file/newsprite/");
		}
		if(upcakeSprite == null) {
			upcakeSprite = Sprite2.load("upcake", "/file/newsprite/");
		}
		if(ribbonSprite == null) {
			ribbonSprite = Sprite2.load("ribbon", "/file/newsprite/");
			// ribbonDnSprite is loaded together with ribbonSprite, under ribbonSprite's null
			// check.
			ribbonDnSprite = Sprite2.load("ribbon_dn", "/file/newsprite/");
		}
		
	}
	
	public static void loadCakeSprites() {
		for(int i=0; i<5; i++) {
			if(foodCakeSprites[i]==null) {
				foodCakeSprites[i] = Sprite2.load("food_cake"+i, "/file/newsprite/");
			}
		}
	}

	public final void paint(Graphics g) {
		this.frameTick++;
		if (this.stage <= 4) {
			// Places the popup relative to the map background by GamePlay.stage; any other stage
			// keeps the position from before.
			if(GamePlay.stage==6) {
				this.midoptionSprites[GamePlay.threshold]
						.setPosition(GamePlay.mapBackground.posX + 155, GamePlay.mapBackground.posY + 125);
			}else if(GamePlay.stage==9) {
				this.midoptionSprites[GamePlay.threshold]
						.setPosition(GamePlay.mapBackground.posX + 155, GamePlay.mapBackground.posY + 220);
			}else if(GamePlay.stage==8) {
				this.midoptionSprites[GamePlay.threshold]
						.setPosition(GamePlay.mapBackground.posX + 95, GamePlay.mapBackground.posY + 220);
			}else if(GamePlay.stage==7) {
				this.midoptionSprites[GamePlay.threshold]
						.setPosition(GamePlay.mapBackground.posX + 30, GamePlay.mapBackground.posY + 180);
			}else if(GamePlay.stage==4) {
				this.midoptionSprites[GamePlay.threshold]
						.setPosition(GamePlay.mapBackground.posX + 40, GamePlay.mapBackground.posY + 120);
			}
			this.midoptionSprites[GamePlay.threshold].draw(g);
			// The frame and the stage advance together on every second paint, so the five opening
			// steps take ten paints.
			if (this.frameTick % 2 == 0) {
				this.midoptionSprites[GamePlay.threshold].nextFrame();
				this.stage++;
			}
			// After five nextFrame calls from 0, the index is 5 modulo the frame count, so it is
			// set to 4 to hold the final opening frame.
			if (this.stage > 4) {
				this.midoptionSprites[GamePlay.threshold].frameIndex = 4;
			}
			SceneData scene = this.midoptionSprites[GamePlay.threshold].frames[this.midoptionSprites[GamePlay.threshold]
					.currentFrame()];

			// Columns 1 and 2 of each triple give an icon's offset from the popup's position; icon
			// i is drawn with frame i of the stage's icon sprite.
			for (int i = 0; i < scene.triples.length; i++) {
				short localX = scene.triples[i][1];
				short localY = scene.triples[i][2];

				if(GamePlay.stage==6) {
					drinkSprite.frameIndex = i;

					drinkSprite.setPosition(midoptionSprites[GamePlay.threshold].posX + localX, midoptionSprites[GamePlay.threshold].posY + localY);
					drinkSprite.draw(g);
				}else if(GamePlay.stage==9) {
					tasteSprite.frameIndex = i;

					tasteSprite.setPosition(midoptionSprites[GamePlay.threshold].posX + localX, midoptionSprites[GamePlay.threshold].posY + localY);
					tasteSprite.draw(g);
				}else if(GamePlay.stage==8) {
					cakeSprite.frameIndex = i;

					cakeSprite.setPosition(midoptionSprites[GamePlay.threshold].posX + localX, midoptionSprites[GamePlay.threshold].posY + localY);
					cakeSprite.draw(g);
				}else if(GamePlay.stage==7) {
					upcakeSprite.frameIndex = i;

					upcakeSprite.setPosition(midoptionSprites[GamePlay.threshold].posX + localX, midoptionSprites[GamePlay.threshold].posY + localY);
					upcakeSprite.draw(g);
				}else if(GamePlay.stage==4) {
					ribbonSprite.frameIndex = i;

					ribbonSprite.setPosition(midoptionSprites[GamePlay.threshold].posX + localX, midoptionSprites[GamePlay.threshold].posY + localY);
					ribbonSprite.draw(g);
				}

				
			}
			

		} else {
			// The selection sprite is drawn where the opening sprite last stood.
			this.midoptionSelectSprites[GamePlay.threshold].setPosition(this.midoptionSprites[GamePlay.threshold].posX,
					this.midoptionSprites[GamePlay.threshold].posY);
			
			this.midoptionSelectSprites[GamePlay.threshold].draw(g);
			// The selection moves one frame every second paint toward target =
			// counts[selected]*2+1. With a count of 2 the target is 5: going forward it stops at
			// index 5. In reverse it steps back while index is at least 5, so it stops at 4.
			if (this.frameTick % 2 == 0) {
				if (!this.reverse) {
					if (this.index < GamePlay.counts[GamePlay.selected] * 2 + 1) {
						this.midoptionSelectSprites[GamePlay.threshold].nextFrame();
						this.index++;
					}
				} else if (this.index >= (GamePlay.counts[GamePlay.selected] * 2 + 1)) {
					this.midoptionSelectSprites[GamePlay.threshold].prevFrame();
					this.index--;
				}
			}
			SceneData scene = this.midoptionSelectSprites[GamePlay.threshold].frames[this.midoptionSelectSprites[GamePlay.threshold]
					.currentFrame()];
			
			// offset that skips the first entry of the frame's triples
			int cnt = (scene.triples.length < scene.triples.length - 1 ? 0 : 1);

			// With cnt at 1, icon i is placed at triple i+1, so a frame with n triples shows n-1
			// icons.
			for (int i = 0; i < scene.triples.length - 1; i++) {
				
				short localX = scene.triples[i+cnt][1];
				short localY = scene.triples[i+cnt][2];
				
				if(GamePlay.stage==6) {
					drinkSprite.frameIndex = i;

					drinkSprite.setPosition(midoptionSelectSprites[GamePlay.threshold].posX + localX, midoptionSelectSprites[GamePlay.threshold].posY + localY);
					drinkSprite.draw(g);
				}else if(GamePlay.stage==9) {
					tasteSprite.frameIndex = i;

					tasteSprite.setPosition(midoptionSelectSprites[GamePlay.threshold].posX + localX, midoptionSelectSprites[GamePlay.threshold].posY + localY);
					tasteSprite.draw(g);
				}else if(GamePlay.stage==8) {
					cakeSprite.frameIndex = i;

					cakeSprite.setPosition(midoptionSelectSprites[GamePlay.threshold].posX + localX, midoptionSelectSprites[GamePlay.threshold].posY + localY);
					cakeSprite.draw(g);
				}else if(GamePlay.stage==7) {
					upcakeSprite.frameIndex = i;

					upcakeSprite.setPosition(midoptionSelectSprites[GamePlay.threshold].posX + localX, midoptionSelectSprites[GamePlay.threshold].posY + localY);
					upcakeSprite.draw(g);
				}else if(GamePlay.stage==4) {
					ribbonSprite.frameIndex = i;

					ribbonSprite.setPosition(midoptionSelectSprites[GamePlay.threshold].posX + localX, midoptionSelectSprites[GamePlay.threshold].posY + localY);
					ribbonSprite.draw(g);
				}

			}
		}
	}

	/**
	 * Only midoptionsSprite is checked, so all three sprites are loaded together, once. Positions
	 * are set again on every call from the current screen height: the bar 40 pixels above the
	 * bottom, the volume bar 52.
	 */
	public final void placeOptions() {
		if (this.midoptionsSprite == null) {
			this.midoptionsSprite = Sprite2.load("midoptions", "/file/newsprite/");
			this.midoptionsSelectSprite = Sprite2.load("midoptions_select", "/file/newsprite/");
			this.volumeBarSprite = Sprite2.load("volume_bar", "/file/newsprite/");
		}
		this.midoptionsSprite.setPosition(0, this.screen.getHeight() - 40);
		this.midoptionsSelectSprite.setPosition(0, this.screen.getHeight() - 40);
		this.volumeBarSprite.setPosition(0, this.screen.getHeight() -52);
	}

	public final void paintVolume(Graphics g) {
		// volume
		if (this.menuStep <= 8) {
			this.midoptionsSprite.draw(g);
			this.midoptionsSprite.nextFrame();
			this.menuStep++;
			if (this.menuStep > 8) {
				this.midoptionsSprite.frameIndex = 8;
			}
		} else {
			this.midoptionsSelectSprite.setPosition(this.midoptionsSelectSprite.posX, this.midoptionsSelectSprite.posY);
			
			this.midoptionsSelectSprite.draw(g);
			if (this.volumeVisible) {
				// The bar frame is the volume step, 0 to 5.
				this.volumeBarSprite.frameIndex = MainCanvas.getVolume()/20;
				this.volumeBarSprite.draw(g);
			}
			// The selection moves one frame per call toward menuIndex*2+1. With menuIndex 1 it
			// stops at step 3 going forward; in reverse it steps down while at 3 or more, ending
			// at 2.
			if (!this.reverseVolume)
			{
				if (this.volumeStep >= (GamePlay.menuIndex * 2 + 1)) {
					return;
				}
				this.midoptionsSelectSprite.nextFrame();
				this.volumeStep++;
			}
			else
			{
				if (this.volumeStep < (GamePlay.menuIndex * 2 + 1)) {
					return;
				}
				this.midoptionsSelectSprite.prevFrame();
				this.volumeStep--;
			}
		}
	}
}

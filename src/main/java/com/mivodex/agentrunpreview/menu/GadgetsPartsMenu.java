/*
 * Lists every gadget from the parts manager with its collected and required part counts, under a
 * Back button. A Send button is added for each gadget holding more parts than it needs. Pressing
 * Send passes that gadget to a SendPartMenu and shows it. The SendPartMenu is loaded and unloaded
 * together with this menu and is initialised on this menu's stage at the end of init(). Calls go
 * load(), then init() once assets are ready, then show() and hide().
 */
package com.mivodex.agentrunpreview.menu;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.mivodex.agentrunpreview.StuntRun;
import com.mivodex.agentrunpreview.gameobjects.gadgets.Gadget;

import java.util.HashMap;

/**
 * Ekran prezentujacy dostepne czesci gadzetow i umozliwiajacy ich wysylanie do znajomych
 *
 */
public class GadgetsPartsMenu {
	public static final String TAG = GadgetsPartsMenu.class.getName();

	private StuntRun game;

	private Stage stage;

	private TextureAtlas textureAtlas;
	
	private SendPartMenu partsMenu;
	
	
	/**
	 * konstruktor
	 * @param game
	 */
	public GadgetsPartsMenu(StuntRun game) {
		this.game = game;
		// Created with this menu so load() and unload() can forward to it before its init() runs.
		partsMenu = new SendPartMenu(game);
	}

	public void load() {
		game.getAssetManager().load("hobo.fnt", BitmapFont.class);
		game.getAssetManager().load("menuAtlas.atlas", TextureAtlas.class);
		partsMenu.load();
	}

	public void unload() {
		game.removeInputProcessor(stage);
		game.getAssetManager().unload("hobo.fnt");
		game.getAssetManager().unload("menuAtlas.atlas");
		partsMenu.unload();
	}

	public void init() {
		// Requires the assets queued in load() to be fully loaded.
		textureAtlas = game.getAssetManager().get("menuAtlas.atlas", TextureAtlas.class);
		stage = new Stage();
		final Table table = new Table();
		ScrollPane scroller = new ScrollPane(table);
		scroller.setFillParent(true);
		stage.addActor(scroller);

		// stworzenie przyciskow menu
		Skin skin = new Skin();
		// The atlas must contain regions named "button" and "button_pressed", or getDrawable
		// fails.
		skin.addRegions(textureAtlas);
		Drawable buttonImage = skin.getDrawable("button");
		Drawable pressedButtonImage = skin.getDrawable("button_pressed");
		// The pressed image serves as both the down and the checked look.
		TextButton.TextButtonStyle buttonStyle = new TextButton.TextButtonStyle(buttonImage, pressedButtonImage, pressedButtonImage, game.getAssetManager().get("hobo.fnt", BitmapFont.class));
		TextButton backButton = new TextButton("Back", buttonStyle);
		backButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent changeEvent, Actor actor) {
				// Navigation is left to the screen manager.
				game.getScreenManager().handleBackButton();
			}
		});
		
		table.add(backButton);
		table.row();
		
		Label.LabelStyle style = new Label.LabelStyle(game.getAssetManager().get("hobo.fnt", BitmapFont.class), Color.BLACK);
		
		HashMap<Integer, Gadget> gadgets = game.getGameState().getPartsManager().getGadgets();
		// HashMap iteration order is unspecified, so row order may not follow gadget ids.
		for (Integer id: gadgets.keySet()) {
			// Final so that the Send button's listener can capture this gadget.
			final Gadget gadget = gadgets.get(id);
			// A gadget named Jetpack with 3 of 2 parts shows "Jetpack 3/2".
			Label nameLabel = new Label(gadget.getName() + " " + gadget.getCollectedParts() + "/" + gadget.getRequiredNumberOfParts(), style);
			table.add(nameLabel);
			
			// Strictly greater: 2 of 2 parts gives no button, while 3 of 2 gives one.
			if (gadget.getCollectedParts() > gadget.getRequiredNumberOfParts()) {
				final TextButton sendButton = new TextButton("Send", buttonStyle);
				sendButton.addListener(new ChangeListener() {
					@Override
					public void changed(ChangeEvent changeEvent, Actor actor) {
						partsMenu.setGadget(gadget);
						partsMenu.show();
					}
				});
				table.add(sendButton);
				
			}
			
			table.row();
		}
		
		// Runs after the table is built so that the parts menu's actors are added to the stage
		// above it.
		partsMenu.init(stage);
	}

	public void update() {

	}

	public void draw() {
		stage.act(Gdx.graphics.getRawDeltaTime());
		stage.draw();
	}

	public void dispose() {
		stage.dispose();
	}

	public void resize(int width, int height) {
		// Same scaling as the other menus: width fixed at 640, height 640 times height/width.
		float aspect = (float) height/width;
		stage.getViewport().setWorldSize(640.0F, 640.0F * aspect);
		stage.getViewport().update(width, height, true);
	}

	public void show() {
		game.addInputProcessor(stage);		
	}
	
	public void hide() {
		game.removeInputProcessor(stage);		
	}
}

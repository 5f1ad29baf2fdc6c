/*
 * Defines prompt text for a set of image styles as final instance strings, so a Styles object is
 * needed to read them. Each style has three strings: a prefix that goes before the user's subject,
 * an "_after" suffix that goes after it, and a "_negative" fragment. A final default negative list
 * closes the class. Nothing here joins the strings; each fragment carries its own spacing and
 * punctuation at the joins.
 */
package com.lorririx.aiartgenerator.strings;

public class Styles {

    /**
     * Style prefixes end in ", " or a space, and suffixes start with ", " or a space, so prefix +
     * subject + suffix reads as one comma-separated list, e.g. "2d anime style, " + "a cat" + ",
     * (Anime), ...".
     */
    public final String style_anime = "2d anime style, ";
    public final String style_anime_after = ", (Anime), soft lighting, beautiful, pretty, RAW, unedited, symmetrical balance, in-frame, Octane Render, trending on artstation";
    /**
     * Non-empty negatives end in ", " so another negative list can follow; an empty negative adds
     * nothing.
     */
    public final String style_anime_negative = "(((3D))), ";

    /**
     * This prefix ends with "(" and the suffix starts with ")", wrapping the subject: "(((RAW
     * photo))),  (" + "a dog" + "), centered in frame, ..." gives "(((RAW photo))),  (a dog),
     * centered in frame, ...". Changing one side alone leaves the parentheses unbalanced.
     */
    public final String style_realistic = "(((RAW photo))),  (";
    public final String style_realistic_after = "), centered in frame, ideal human, ultra details, ultra realistic, natural light, light background, symmetrical balance";
    public final String style_realistic_negative = "(2D), (Anime), (Illustration), (Fake), ";

    public final String style_painting = "(((Brush Painting-style))), (((Water color painting))), ";
    public final String style_painting_after = ", aesthetic, art by Jian Wu, trending on artstation, award winning";
    public final String style_painting_negative = "(Illustration), (oil painting), ";

    public final String style_isometric = "(Tiny cute isometric in a cutaway box), ";
    public final String style_isometric_after = ", soft smooth lighting, 100mm lens, 3d blender render, art by Mohamed Chahin, trending";
    public final String style_isometric_negative = "";

    public final String style_low_poly = "(((Kawaii low poly character))), ";
    public final String style_low_poly_after = ", 3d isometric render, ambient occlusion, unity engine, trending on artstation, award winning";
    public final String style_low_poly_negative = "";

    public final String style_pixar = "(((3d fluffy))), ";
    public final String style_pixar_after = ", closeup cute and adorable, Pixar render, unreal engine, cinematic smooth, intricate detail, cinematic, trending on artstation, award winning";
    public final String style_pixar_negative = "";

    public final String style_3d_item_render = "(Tiny isometric) ";
    public final String style_3d_item_render_after = ", soft smooth lighting, 3d blender render, trending on polycount, modular contructivism, physically based rendering, trending on artstation, award winning";
    public final String style_3d_item_render_negative = "(((2D))), ";

    public final String style_children_books = "(((school book illustration style))), ";
    public final String style_children_books_after = ", (book cover), trending on artstation, award winning, art by Oliver Jeffers and Yuyi Morales";
    public final String style_children_books_negative = "(((3D))), ";

    public final String style_vector = "(((Vector illustration))), ";
    public final String style_vector_after = ", trending on artstation, award winning, (art by Von Glitschka)";
    public final String style_vector_negative = "(((3D))), ";

    public final String style_comic = "(((Retro comic style artwork))), (((highly detailed))), ";
    public final String style_comic_after = ", comic book cover, symmetrical, vibrant, trending on artstation, award winning";
    public final String style_comic_negative = "(((3D))), ";

    /**
     * This suffix starts with a space, not a comma, so "Hypnotic illustration of " + "a fox" + "
     * hypnotic psychedelic art ..." reads as one phrase.
     */
    public final String style_psychedelic_art = "Hypnotic illustration of ";
    public final String style_psychedelic_art_after = " hypnotic psychedelic art by Dan Mumford, pop surrealism, dark glow neon paint, mystical, Behance, trending on artstation, award winning";
    public final String style_psychedelic_art_negative = "";

    public final String style_splash_art = "Splash art of ";
    public final String style_splash_art_after = ", heroic fantasy art, special effects, hd octane render, trending on artstation, award winning, art by Alex Flores and Gem Lim";
    public final String style_splash_art_negative = "";

    public final String style_stickers = "(((Die-cut character sticker))), ";
    public final String style_stickers_after = ", flat, white background, illustration minimalism, vector, pastel color, trending on artstation, award winning, art by Jayme McGowan";
    public final String style_stickers_negative = "(((3D))), black and white, ";

    public final String style_cosy = "Cosy ";
    public final String style_cosy_after = ", octane render by weta digital, exotic colorful pastel, ray traced lighting and reflection, trending on artstation, award winning";
    public final String style_cosy_negative = "";

    /**
     * An empty prefix makes the subject the start of the prompt; only the suffix adds text.
     */
    public final String style_anime_v2 = "";
    public final String style_anime_v2_after = ", beautiful face, smooth soft skin, big dreamy eyes, beautiful intricate colored hair, symmetrical, anime wide eyes, soft lighting, detailed face, by makoto shinkai, stanley artgerm lau, wlop, rossdraws, concept art, digital painting, trending on artstation, award winning";
    public final String style_anime_v2_negative = "";

    public final String style_hyper_realistic = "";
    public final String style_hyper_realistic_after = ", perfect composition, hyperrealistic, super detailed, 8k, high quality, trending art, trending on artstation, sharp focus, studio photo, intricate details, highly detailed, by greg rutkowski, award winning, (trending on artstation)";
    public final String style_hyper_realistic_negative = "";

    public final String style_hologram = "";
    /**
     * The leading space joins the suffix to the subject as a phrase, e.g. "a whale" becomes "a
     * whale floating in space, ...".
     */
    public final String style_hologram_after = " floating in space, a vibrant digital illustration, dribbble, quantum wavetracing, behance hd, trending on artstation, award winning";
    public final String style_hologram_negative = "2d, ";

    /**
     * The subject goes inside a phrase: "(Wireframe): gold " + "lion" + " pendant, ..." gives
     * "(Wireframe): gold lion pendant, ...", so the suffix must keep its leading space.
     */
    public final String style_gold_pendant = "(Wireframe): gold ";
    public final String style_gold_pendant_after = " pendant, intricate 2d vector geometric, cutout shape pendant, blueprint frame lines sharp edges, svg vector style, product studio shoot";
    public final String style_gold_pendant_negative = "";

    /**
     * As with the realistic style, the prefix opens "((" and the suffix closes "))", so "2d
     * ferocious ((" + "wolf" + ")), ..." yields "2d ferocious ((wolf)), ...".
     */
    public final String style_sport_logo = "2d ferocious ((";
    public final String style_sport_logo_after = ")), vector illustration, angry eyes, football team emblem logo, 2d flat, centered, sport logo, trending on artstation, award winning, art by Aaron Masik and Michael Doret";
    public final String style_sport_logo_negative = "";

    public final String style_rendered_object = "Tiny cute isometric ";
    public final String style_rendered_object_after = ", soft smooth lighting, with soft colors, 100mm lens, 3d blender render, trending on polycount, modular constructivism, blue background, physically based rendering, centered, trending on artstation, award winning";
    public final String style_rendered_object_negative = "";

    public final String style_wall_graffiti = "(((Wall graffiti art))), ";
    public final String style_wall_graffiti_after = ", trending on artstation, award winning";
    public final String style_wall_graffiti_negative = "(((3D))), ";

    public final String style_clay_model = "((Clay model style)) ";
    public final String style_clay_model_after = ", art by Dickerson III, C. D., Anthony Sigel, and Ian Wardropper, with contributions by Andrea Bacchi, Tomaso Montanari, and Steven F. Ostrow, award winning";
    public final String style_clay_model_negative = "";

    public final String style_oil_painting = "(((Oil painting))), ";
    public final String style_oil_painting_after = ",contest winner, trending on artstation, award winning";
    public final String style_oil_painting_negative = "(Water color), ";

    /**
     * Adjacent literals each end in ", " so the joined text forms one comma list. The last term
     * has no trailing separator, so this string can go at the end: "(((3D))), " followed by it
     * gives "(((3D))), (two:1.3), nude, ...". Terms written as "(term:number)" carry a number
     * alongside the word, using the same parenthesis notation as the style fragments.
     */
    public final String NEGATIVE_PROMPT_DEFAULT = "(two:1.3), nude, naked, bad anatomy, bad proportions, blurry, " +
            "(cloned face), (extra face), cropped, deformed, dehydrated, " +
            "(disfigured:1.2), (duplicate:1.2), (double:1.2), (multiple:1.2), " +
            "(clone:1.3), error, glitch, " +
            "(extra arms:1.3), extra fingers, extra legs, extra limbs, fused fingers, " +
            "gross proportions, jpeg artifacts, long neck, low quality, " +
            "lowres, malformed limbs, (missing arms:1.3), (missing legs:1.3), " +
            "morbid, (mutated hands:1.3), mutation, mutilated, " +
            "out of frame, poorly drawn face, poorly drawn hands, signature, " +
            "too many fingers, ugly, username, watermark, low resolution, worst quality";

}

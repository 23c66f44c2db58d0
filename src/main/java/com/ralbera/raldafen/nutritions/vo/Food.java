/*
 * Holds one food's identity, search keywords, serving weights and a large set of nutrient amounts
 * as a serializable value object. A no-arg instance starts with its nutrient fields at -1 through
 * initDefaults. The copy constructor instead takes every value it copies from another Food, shares
 * that Food's keyword lists and rebuilds its weight list from new Weight objects. After
 * construction, state changes only through the public setters; the two name setters lower-case
 * their input on the way in. Equality and hashing rest on id alone, so instances with the same id
 * are interchangeable in hash-based collections whatever their nutrient values.
 */
package com.ralbera.raldafen.nutritions.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Writing a Food with Java serialization succeeds only if every object it holds is serializable
 * too: the keyword list implementations, the weight list and each Weight in it. Otherwise
 * NotSerializableException is thrown.
 */
public class Food implements Serializable {
	/**
	 * Sole input to equals and hashCode. It is left at 0 by the no-arg constructor because
	 * initDefaults does not touch it, so instances whose id was never set all compare equal to
	 * each other.
	 */
	private int id; 								//Nutrient Databank Number 
	/**
	 * Not reset by initDefaults, so a no-arg instance reports group 0 until setGroupId is called.
	 */
	private int groupId;							//Food Group ID
	/**
	 * Holds the lower-cased text when assigned through setName; the copy constructor assigns it
	 * directly, keeping whatever case the source already held.
	 */
	private String name; 							//Long Description
	/**
	 * Same lower-casing rule as name: setComName lowers it, the copy constructor copies it as it
	 * stands, and it is null on a no-arg instance until set.
	 */
	private String comName; 						//Common name
	/**
	 * Null until setKeywords is called. The setter, the getter and the copy constructor all hand
	 * over the same list object, so edits made through any holder are visible to every Food
	 * sharing it.
	 */
	private List<String> keywords;					//keywords
	/**
	 * Follows the same sharing rule as keywords: stored, returned and copied by reference, null
	 * until set.
	 */
	private List<String> keywordRoots;				//keyword roots
	/**
	 * Null until setWeights is called. Unlike the keyword lists, the copy constructor builds a new
	 * list of new Weight objects for this field rather than sharing the source's list.
	 */
	private List<Weight> weights;
	
	/**
	 * Not part of initDefaults, so it starts at 0.0 rather than the -1 the nutrient fields get; a
	 * 0 here cannot tell an unset refuse from a real zero.
	 */
	private float refuse;							//Refuse (Percent)
	/**
	 * Null on a no-arg instance until setProcessing is called; the copy constructor takes the
	 * source's reference.
	 */
	private String processing;						//Processing : type of cooking preparation
	/**
	 * Like refuse, it is outside initDefaults and starts at 0.0 on a no-arg instance. The copy
	 * constructor copies it as its final step.
	 */
	private float fatFactor;						// Fat factor for specific food
	/**
	 * This field and the nutrient fields below start at -1 on a no-arg instance. A getter
	 * returning -1 therefore means no setter has stored a value yet, while 0 can be a genuine
	 * stored amount.
	 */
	private float adjusted_Protein;					//Adjusted Protein - g/100g
	private float alanine;							//Alanine - g/kg
	private float alcohol_ethyl;					//Alcohol, ethyl - g
	private float arginine;							//Arginine - g/kg
	private float ash;								//Ash - g
	private float aspartic_acid;					//Aspartic acid - g/kg
	private float beta_sitosterol;					//Beta-sitosterol - mg
	private float betaine;							//Betaine - mg
	private float caffeine;							//Caffeine - mg
	private float calcium;							//Calcium, Ca - mg
	private float campesterol;						//Campesterol - mg
	private float carbohydrate;						//Carbohydrate, by difference - g
	private float carotene_alpha;					//Carotene, alpha - mg
	private float carotene_beta;					//Carotene, beta - mg
	private float cholesterol;						//Cholesterol - mg
	private float choline_total;					//Choline, total - mg
	private float copper;							//Copper, Cu - mg
	private float cryptoxanthin_beta;				//Cryptoxanthin, beta - mcg
	private float cystine;							//Cystine - g
	private float dihydrophylloquinone;				//Dihydrophylloquinone - mcg
	private float energy;							//Energy (Kcal) - Kcal
	private float energy_kj;						//Energy (Kj) - Kj
	private float fat_total;						//Total lipid (fat) - g
	private float fatty_acids_total_monounsaturated;//Fatty acids, total monounsaturated - g
	private float fatty_acids_total_polyunsaturated;//Fatty acids, total polyunsaturated - g
	private float fatty_acids_total_saturated;		//Fatty acids, total saturated - g
	private float fatty_acids_total_trans;			//Fatty acids, total trans - g
	private float fatty_acids_total_trans_monoenoic;//Fatty acids, total trans-monoenoic - g
	private float fatty_acids_total_trans_polyenoic;//Fatty acids, total trans-polyenoic - g
	private float fiber_total_dietary;				//Fiber, total dietary - g
	private float fluoride;							//Fluoride, F -mcg
	private float folate_total;						//Folate, total - mcg
	private float folate_DFE;						//Folate, DFE - mcg_DFE
	private float folate_food;						//Folate, food - mcg_DFE
	private float folic_acid;						//Folic acid - mcg
	private float fructose;							//Fructose - g
	private float galactose;						//Galactose - g
	private float glucose_dextrose;					//Glucose (dextrose) - g
	private float glutamic_acid;					//Glutamic acid - g/kg
	private float glycine;							//Glycine - g/kg
	private float histidine;						//Histidine - g/kg
	private float hydroxyproline;					//Hydroxyproline - g/kg
	private float iron;								//Iron, Fe - mg
	private float isoleucine;						//Isoleucine - g/kg
	private float lactose;							//Lactose - g
	private float leucine;							//Leucine - g/kg
	private float lutein_zeaxanthin;				//Lutein + zeaxanthin - mcg
	private float lycopene;							//Lycopene - mcg
	private float lysine;							//Lysine - g/kg
	private float magnesium;						//Magnesium, Mg - mg
	private float maltose;							//Maltose - g
	private float manganese;						//Manganese, Mn - mg
	private float menaquinone4;						//Menaquinone-4 - mcg
	private float methionine;						//Methionine - g/kg
	private float niacin;							//Niacin - mg
	private float pantothenic_acid;					//Pantothenic acid - mg
	private float phenylalanine;					//Phenylalanine - g/kg
	private float phosphorus;						//Phosphorus, P - mg
	private float phytosterols;						//Phytosterols - mg
	private float potassium;						//Potassium, K - mg
	private float proline;							//Proline - g/kg
	private float protein;							//Protein - g
	private float retinol;							//Retinol - mcg
	private float riboflavin;						//Riboflavin - mg
	private float selenium;							//Selenium, Se - mcg
	private float serine;							//Serine - g/kg
	private float sodium;							//Sodium, Na - mg
	private float starch;							//Starch - g
	private float stigmasterol;						//Stigmasterol - mg
	private float sucrose;							//Sucrose - g
	private float sugars;							//Sugars, total - g
	private float theobromine;						//Theobromine - mg
	private float thiamin;							//Thiamin - mg
	private float threonine;						//Threonine - g/kg
	private float tocopherol_beta;					//Tocopherol, beta - mg
	private float tocopherol_delta;					//Tocopherol, delta - mg
	private float tocopherol_gamma;					//Tocopherol, gamma - mg
	private float tryptophan;						//Tryptophan - g/kg
	private float tyrosine;							//Tyrosine - g/kg
	private float valine;							//Valine - g/kg
	private float vitaminA;							//Vitamin A - IU
	private float vitaminA_RAE;						//Vitamin A, RAE (mcg_RAE)
	private float vitaminB12;						//Vitamin B-12 (mcg)
	private float vitaminB12_added;					//Vitamin B-12, added (mcg)
	private float vitaminB6;						//Vitamin B-6 (mg)
	private float vitaminC_total_ascorbic_acid;		//Vitamin C, total ascorbic acid (mg)
	private float vitaminD;							//Vitamin D (IU)
	private float vitaminD2_ergocalciferol;			//Vitamin D2 (ergocalciferol) (mcg)
	private float vitaminD3_cholecalciferol;		//Vitamin D3 (cholecalciferol) (mcg)
	private float vitaminD_D2_D3; 					//Vitamin D (D2 + D3) (mcg)
	private float vitaminE;							//Vitamin E (alphatocopherol) (mg)
	private float vitaminE_added;					//Vitamin E, added (mg)
	private float vitaminK_phylloquinone;			//Vitamin K (phylloquinone) (mcg)
	private float water;							//Water (g)
	private float zinc;								//Zinc, Zn (mg)
	/**
	 * Java identifiers cannot begin with a digit, so these chain-notation fields carry a leading
	 * underscore. Their accessors drop it, as in get18d3i and set18d3i.
	 */
	private float _18d3i;							//18:3 i (g)
	private float _18d2i;							//18:2 i (g)
    private float _18d2t;							//18:2 t not further defined (g)
    private float _22d1c;							//22:1 c (g)
    private float _22d1t;							//22:1 t (g)
    /**
     * These chain-notation fields use an f prefix instead of an underscore. Their accessors
     * capitalise it, as in getF10d0 and setF10d0.
     */
    private float f10d0;							//10:0 (g)
    private float f12d0;							//12:0 (g)
    private float f13d0;							//13:0 (g)
    private float f14d0;							//14:0 (g)
    private float f14d1;							//14:1 (g)
    private float f15d1;							//15:1 (g)
    private float f15d0;							//15:0 (g)
    private float f16d0;							//16:0 (g)
	private float f16d1;							//16:1 (g)
	private float f16d1c;							//16:1 c (g)
	private float f16d1t;							//16:1 t (g)
	private float f17d0;							//17:0 (g)
	private float f17d1;							//17:1 (g)
    private float f18d1tn7;							//18:1 t (g)
    private float f18d3cn3;							//18:3 n-3 c,c,c (ALA) (g)
    private float f18d0;							//18:0 (g)
    private float f18d1;							//18:1 (g)
    private float f18d1c;							//18:1 c (g)
    private float f18d1t;							//18:1 t (g)
	private float f18d2;							//18:2 (g)
	private float f18d2cla;							//18:2 CLAs (g)
	private float f18d2cn6;							//18:2 n-6 c,c (g)
	private float f18d2tt;							//18:2 t,t (g)
	private float f18d3;							//18:3 (g)
	private float f18d3cn6;							//18:3 n-6 c,c,c (g)
	private float f18d4;							//18:4 (g)
	private float f20d3n3;							//20:3 n-3 (g)
	private float f20d3n6;							//20:3 n-6 (g)
	private float f20d4n6;							//20:4 n-6 (g)
    private float f20d0;							//20:0 (g)
    private float f20d1;							//20:1 (g)
    private float f20d2cn6;							//20:2 n-6 c,c (g)
    private float f20d3;							//20:3 (g)
    private float f20d4;							//20:4 (g)
    private float f20d5;							//20:5 n-3 (EPA) (g)
	private float f21d5;							//21:5 (g)
	private float f22d4;							//22:4 (g)
	private float f22d0;							//22:0 (g)
    private float f22d1;							//22:1  (g)
    private float f22d5;							//22:5 n-3 (DPA) (g)
    private float f22d6;							//22:6 n-3 (DHA) (g)
    private float f24d0;							//24:0 (g)
    private float f24d1c;							//24:1 c (g)
    private float f4d0;								//4:0 (g)
    private float f6d0;								//6:0 (g)
    private float f8d0;								//8:0 (g)
	
	
	/**
	 * Only this constructor runs initDefaults. The nutrient fields become -1, while id, groupId,
	 * refuse and fatFactor keep Java's default 0 and the name, processing and list references stay
	 * null.
	 */
	public Food() {
		initDefaults();
	}
	
	/**
	 * Builds a copy field by field through the source's getters, without calling initDefaults, so
	 * any -1 still held by the source carries over unchanged. A null source throws
	 * NullPointerException at the first getId call. Scalars and strings are copied by value or
	 * reference, keyword lists are shared, and the weight list is rebuilt further down.
	 */
	public Food(Food food) {
		this.id = food.getId();
		this.groupId = food.getGroupId();
		// Assigned directly instead of through setName, so a null source name is copied without
		// the NullPointerException the setter would raise, and no lower-casing is applied.
		this.name = food.getName();
		this.comName = food.getComName();
		this.refuse = food.getRefuse();
		this.processing = food.getProcessing();
		// The keyword and keyword-root lists are taken by reference, so adding a keyword to the
		// copy also adds it to the source, and the reverse.
		this.keywords = food.getKeywords();
		this.keywordRoots = food.getKeywordRoots();
		this.protein = food.getProtein();
		this.fat_total = food.getFat_total();
		this.carbohydrate = food.getCarbohydrate();
		this.ash = food.getAsh();
		this.energy = food.getEnergy();
		this.starch = food.getStarch();
		this.sucrose = food.getSucrose();
		this.glucose_dextrose = food.getGlucose_dextrose();
		this.fructose = food.getFructose();
		this.lactose = food.getLactose();
		this.maltose = food.getMaltose();
		this.alcohol_ethyl = food.getAlcohol_ethyl();
		this.water = food.getWater();
		this.adjusted_Protein = food.getAdjusted_Protein();
		this.caffeine = food.getCaffeine();
		this.theobromine = food.getTheobromine();
		this.energy_kj = food.getEnergy_kj();
		this.sugars = food.getSugars();
		this.galactose = food.getGalactose();
		this.fiber_total_dietary = food.getFiber_total_dietary();
		this.calcium = food.getCalcium();
		this.iron = food.getIron();
		this.magnesium = food.getMagnesium();
		this.phosphorus = food.getPhosphorus();
		this.potassium = food.getPotassium();
		this.sodium = food.getSodium();
		this.zinc = food.getZinc();
		this.copper = food.getCopper();
		this.fluoride = food.getFluoride();
		this.manganese = food.getManganese();
		this.selenium = food.getSelenium();
		this.vitaminA = food.getVitaminA();
		this.retinol = food.getRetinol();
		this.vitaminA_RAE = food.getVitaminA_RAE();
		this.carotene_beta = food.getCarotene_beta();
		this.carotene_alpha = food.getCarotene_alpha();
		this.vitaminE = food.getVitaminE();
		this.vitaminD = food.getVitaminD();
		this.vitaminD2_ergocalciferol = food.getVitaminD2_ergocalciferol();
		this.vitaminD3_cholecalciferol = food.getVitaminD3_cholecalciferol();
		this.vitaminD_D2_D3 = food.getVitaminD_D2_D3(); 
		this.cryptoxanthin_beta = food.getCryptoxanthin_beta();
		this.lycopene = food.getLycopene();
		this.lutein_zeaxanthin = food.getLutein_zeaxanthin();
		this.tocopherol_beta = food.getTocopherol_beta();
		this.tocopherol_gamma = food.getTocopherol_gamma();
		this.tocopherol_delta = food.getTocopherol_delta();
		this.vitaminC_total_ascorbic_acid = food.getVitaminC_total_ascorbic_acid();
		this.thiamin = food.getThiamin();
		this.riboflavin = food.getRiboflavin();			   
		this.niacin = food.getNiacin();
		this.pantothenic_acid = food.getPantothenic_acid();	
		this.vitaminB6 = food.getVitaminB6();
		this.folate_total = food.getFolate_total();			
		this.vitaminB12 = food.getVitaminB12();
		this.choline_total = food.getCholine_total();			
		this.menaquinone4 = food.getMenaquinone4();
		this.dihydrophylloquinone = food.getDihydrophylloquinone();
		this.vitaminK_phylloquinone = food.getVitaminK_phylloquinone();
		this.folic_acid = food.getFolic_acid();
		this.folate_food = food.getFolate_food();
		this.folate_DFE = food.getFolate_DFE();
		this.betaine = food.getBetaine();
		this.tryptophan = food.getTryptophan();
		this.threonine = food.getThreonine();
		this.isoleucine = food.getIsoleucine();
		this.leucine = food.getLeucine();
		this.lysine = food.getLysine();  			
		this.methionine = food.getMethionine();
		this.cystine = food.getCystine();
		this.phenylalanine = food.getPhenylalanine();
		this.tyrosine = food.getTyrosine();
		this.valine = food.getValine();
		this.arginine = food.getArginine();
		this.histidine = food.getHistidine();
		this.alanine = food.getAlanine();
		this.aspartic_acid = food.getAspartic_acid();
		this.glutamic_acid = food.getGlutamic_acid();
		this.glycine = food.getGlycine();
		this.proline = food.getProline();
		this.serine = food.getSerine();
		this.hydroxyproline = food.getHydroxyproline();
		this.vitaminE_added = food.getVitaminE_added();
		this.vitaminB12_added = food.getVitaminB12_added();
		this.cholesterol = food.getCholesterol();
		this.fatty_acids_total_trans = food.getFatty_acids_total_trans();	
		this.fatty_acids_total_saturated = food.getFatty_acids_total_saturated();	
		// The fatty-acid chain fields are read through their own accessors. Fields with an
		// underscore prefix are read through the get18..., get22... forms below, which have no F
		// in the name.
		this.f4d0 = food.getF4d0(); 			
		this.f6d0 = food.getF6d0();     		 
		this.f8d0 = food.getF8d0();     		
	   	this.f10d0 = food.getF10d0();			 
	   	this.f12d0 = food.getF12d0();
	   	this.f14d0 = food.getF14d0();				
	   	this.f16d0 = food.getF16d0();				
	   	this.f18d0 = food.getF18d0();				
	 	this.f20d0 = food.getF20d0();     		 
	 	this.f18d1 = food.getF18d1();  			
	 	this.f18d2 = food.getF18d2();
		this.f18d3 = food.getF18d3();
		this.f20d4 = food.getF20d4();
		this.f22d6 = food.getF22d6();    
		this.f22d0 = food.getF22d0();   				
		this.f14d1 = food.getF14d1(); 			
		this.f16d1 = food.getF16d1(); 			
		this.f18d4 = food.getF18d4();				 
		this.f20d1 = food.getF20d1();     		 
		this.f20d5 = food.getF20d5();     		 
		this.f22d1 = food.getF22d1(); 			
		this.f22d5 = food.getF22d5(); 			
		this.phytosterols = food.getPhytosterols();    	
		this.stigmasterol = food.getStigmasterol();  	
		this.campesterol = food.getCampesterol();		
		this.beta_sitosterol = food.getBeta_sitosterol();	
		this.fatty_acids_total_monounsaturated = food.getFatty_acids_total_monounsaturated();
		this.fatty_acids_total_polyunsaturated = food.getFatty_acids_total_polyunsaturated();
		this.f15d0 = food.getF15d0(); 			
		this.f17d0 = food.getF17d0(); 			
		this.f24d0 = food.getF24d0(); 			
		this.f16d1t = food.getF16d1t();			
		this.f18d1t = food.getF18d1t();			
		this._22d1t = food.get22d1t();			
		this._18d2t = food.get18d2t();			
		this._18d2i = food.get18d2i();			
		this.f18d2tt = food.getF18d2tt();			
		this.f18d2cla = food.getF18d2cla();    	
		this.f24d1c = food.getF24d1c();  			
		this.f20d2cn6 = food.getF20d2cn6();        
		this.f16d1c = food.getF16d1c();			
		this.f18d1c = food.getF18d1c();			
		this.f18d2cn6 = food.getF18d2cn6();    	
		this._22d1c = food.get22d1c();			
		this.f18d3cn6 = food.getF18d3cn6();    	
		this.f17d1 = food.getF17d1();     		
		this.f20d3 = food.getF20d3();
		this.fatty_acids_total_trans_monoenoic = food.getFatty_acids_total_trans_monoenoic();
		this.fatty_acids_total_trans_polyenoic = food.getFatty_acids_total_trans_polyenoic();
		this.f13d0 = food.getF13d0(); 			
		this.f15d1 = food.getF15d1(); 			
		this.f18d3cn3 = food.getF18d3cn3(); 			
		this.f20d3n3 = food.getF20d3n3(); 			
		this.f20d3n6 = food.getF20d3n6(); 			
		this.f20d4n6 = food.getF20d4n6(); 			
		this._18d3i = food.get18d3i();			
		this.f21d5 = food.getF21d5(); 			
		this.f22d4 = food.getF22d4(); 			
		this.f18d1tn7 = food.getF18d1tn7();			
		// A null source list stays null rather than becoming an empty list, which keeps "no
		// weights loaded" apart from "loaded but empty"; an empty source list yields a new empty
		// list.
		if(food.getWeights()==null){
			this.weights = null;
		}else{
			this.weights = new ArrayList<Weight>();
			for(Weight w: food.getWeights()){
				// Each entry is rebuilt from its amount, description and gram amount. The list and
				// its entries are therefore new objects, so adding, removing or replacing weights
				// in one Food leaves the other's list untouched.
				this.weights.add(new Weight(w.getAmount(), w.getDescription(), w.getAmountGr()));
			}
		}
		this.fatFactor = food.getFatFactor();
	}
	
	/**
	 * Called only from the no-arg constructor. A nutrient field added to the class must also be
	 * listed here to start at -1, and listed in the copy constructor to survive copying. Otherwise
	 * it starts at 0 on new instances and reads 0 on copies.
	 */
	private void initDefaults(){
		// Macronutrients and proximates first; the order of these assignments has no effect since
		// each writes a separate field.
		protein = -1;
		fat_total = -1;
		carbohydrate = -1;
		ash = -1;
		energy = -1;
		starch = -1;
		sucrose = -1;
		glucose_dextrose = -1;
		fructose = -1;
		lactose = -1;
		maltose = -1;
		alcohol_ethyl = -1;
		water = -1;
		adjusted_Protein = -1;
		caffeine = -1;
		theobromine = -1;
		energy_kj = -1;
		sugars = -1;
		galactose = -1;
		fiber_total_dietary = -1;
		calcium = -1;
		iron = -1;
		magnesium = -1;
		phosphorus = -1;
		potassium = -1;
		sodium = -1;
		zinc = -1;
		copper = -1;
		fluoride = -1;
		manganese = -1;
		selenium = -1;
		vitaminA = -1;
		retinol = -1;
		vitaminA_RAE = -1;
		carotene_beta = -1;
		carotene_alpha = -1;
		vitaminE = -1;
		vitaminD = -1;
		vitaminD2_ergocalciferol = -1;
		vitaminD3_cholecalciferol  = -1;
		vitaminD_D2_D3 = -1; 
		cryptoxanthin_beta = -1;
		lycopene = -1;
		lutein_zeaxanthin = -1;
		tocopherol_beta = -1;
		tocopherol_gamma = -1;
		tocopherol_delta = -1;
		vitaminC_total_ascorbic_acid = -1;
		thiamin = -1;
		riboflavin = -1;			   
		niacin = -1;
		pantothenic_acid = -1;	
		vitaminB6 = -1;
		folate_total = -1;			
		vitaminB12 = -1;
		choline_total = -1;			
		menaquinone4 = -1;
		dihydrophylloquinone = -1;
		vitaminK_phylloquinone = -1;
		folic_acid = -1;
		folate_food = -1;
		folate_DFE = -1;
		betaine = -1;
		tryptophan = -1;
		threonine = -1;
		isoleucine = -1;
		leucine = -1;
		lysine = -1;  			
		methionine = -1;
		cystine = -1;
		phenylalanine = -1;
		tyrosine = -1;
		valine = -1;
		arginine = -1;
		histidine = -1;
		alanine = -1;
		aspartic_acid = -1;
		glutamic_acid = -1;
		glycine = -1;
		proline = -1;
		serine = -1;
		hydroxyproline = -1;
		vitaminE_added = -1;
		vitaminB12_added = -1;
		cholesterol = -1;
		fatty_acids_total_trans = -1;	
		fatty_acids_total_saturated = -1;	
		// Chain-notation fatty acids; the underscore-prefixed ones further down follow the same -1
		// rule.
		f4d0 = -1; 			
		f6d0 = -1;     		 
		f8d0 = -1;     		
	   	f10d0 = -1;			 
	   	f12d0 = -1;
	   	f14d0 = -1;				
	   	f16d0 = -1;				
	   	f18d0 = -1;				
	 	f20d0 = -1;     		 
	 	f18d1 = -1;  			
	 	f18d2 = -1;
		f18d3 = -1;
		f20d4 = -1;
		f22d6 = -1;    
		f22d0 = -1;   				
		f14d1 = -1; 			
		f16d1 = -1; 			
		f18d4 = -1;				 
		f20d1 = -1;     		 
		f20d5 = -1;     		 
		f22d1 = -1; 			
		f22d5 = -1; 			
		phytosterols = -1;    	
		stigmasterol = -1;  	
		campesterol = -1;		
		beta_sitosterol = -1;	
		fatty_acids_total_monounsaturated = -1;
		fatty_acids_total_polyunsaturated = -1;
		f15d0 = -1; 			
		f17d0 = -1; 			
		f24d0 = -1; 			
		f16d1t = -1;			
		f18d1t = -1;			
		_22d1t = -1;			
		_18d2t = -1;			
		_18d2i = -1;			
		f18d2tt = -1;			
		f18d2cla = -1;    	
		f24d1c = -1;  			
		f20d2cn6 = -1;        
		f16d1c = -1;			
		f18d1c = -1;			
		f18d2cn6 = -1;    	
		_22d1c = -1;			
		f18d3cn6 = -1;    	
		f17d1 = -1;     		
		f20d3 = -1;
		fatty_acids_total_trans_monoenoic = -1;
		fatty_acids_total_trans_polyenoic = -1;
		f13d0 = -1; 			
		f15d1 = -1; 			
		f18d3cn3 = -1; 			
		f20d3n3 = -1; 			
		f20d3n6 = -1; 			
		f20d4n6 = -1; 			
		_18d3i = -1;			
		f21d5 = -1; 			
		f22d4 = -1; 			
		f18d1tn7 = -1;	
	}
	
	
	/**
	 * If this Food is already a HashSet element or HashMap key, changing id changes its hash code,
	 * and later lookups for it in that collection can miss.
	 */
	public void setId(int id) {
		this.id = id;
	}
	/**
	 * Value compared by equals and returned by hashCode; 0 on a no-arg instance until set.
	 */
	public int getId() {
		return id;
	}
	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}
	public int getGroupId() {
		return groupId;
	}
	/**
	 * Stores the input lower-cased with the default locale, so "Cheese, Cheddar" is kept as
	 * "cheese, cheddar". A null argument throws NullPointerException from toLowerCase before
	 * anything is stored.
	 */
	public void setName(String name) {
		this.name =  name.toLowerCase();
	}
	/**
	 * Returns the stored lower-case form when the value came through setName, or null on a no-arg
	 * instance that was never named.
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * Keeps the caller's list object, so later changes the caller makes to that list show up in
	 * this Food; null is accepted and stored as is.
	 */
	public void setKeywords( List<String> keywords ) {
        this.keywords = keywords;
    }
	/**
	 * Returns the live list, not a copy, or null if none was set; callers that modify it change
	 * this Food and any copy made from it.
	 */
	public List<String> getKeywords() {
        return keywords;
    }
	/**
	 * Stored by reference, with the same sharing rules as setKeywords.
	 */
	public void setKeywordRoots( List<String> keywordRoots ) {
        this.keywordRoots = keywordRoots;
    }
	/**
	 * Live list or null, as with getKeywords.
	 */
	public List<String> getKeywordRoots() {
        return keywordRoots;
    }

	/**
	 * Same behaviour as setName: lower-cased with the default locale, and a null argument throws
	 * NullPointerException.
	 */
	public void setComName(String comName) {
		this.comName =  comName.toLowerCase();
	}
	/**
	 * Null until setComName is called on a no-arg instance.
	 */
	public String getComName() {
		return comName;
	}
	/**
	 * Returns 0.0, not -1, when never set, because refuse is outside initDefaults.
	 */
	public float getRefuse() {
		return refuse;
	}
	public void setRefuse(float refuse) {
		this.refuse = refuse;
	}
	
	/**
	 * Null when never set on a no-arg instance.
	 */
	public String getProcessing() {
		return processing;
	}
	public void setProcessing(String processing) {
		this.processing = processing;
	}
	
	/**
	 * Like every nutrient getter below, it returns -1 on a no-arg instance until its setter has
	 * run, and returns whatever the source held on a copy.
	 */
	public float getAdjusted_Protein() {
		return adjusted_Protein;
	}
	/**
	 * Like every nutrient setter below, it stores the value with no range check; negative numbers,
	 * including -1, are kept as given.
	 */
	public void setAdjusted_Protein(float adjusted_Protein) {
		this.adjusted_Protein = adjusted_Protein;
	}
	public float getAlanine() {
		return alanine;
	}
	public void setAlanine(float alanine) {
		this.alanine = alanine;
	}
	public float getAlcohol_ethyl() {
		return alcohol_ethyl;
	}
	public void setAlcohol_ethyl(float alcohol_ethyl) {
		this.alcohol_ethyl = alcohol_ethyl;
	}
	public float getArginine() {
		return arginine;
	}
	public void setArginine(float arginine) {
		this.arginine = arginine;
	}
	public float getAsh() {
		return ash;
	}
	public void setAsh(float ash) {
		this.ash = ash;
	}
	public float getAspartic_acid() {
		return aspartic_acid;
	}
	public void setAspartic_acid(float aspartic_acid) {
		this.aspartic_acid = aspartic_acid;
	}
	public float getBeta_sitosterol() {
		return beta_sitosterol;
	}
	public void setBeta_sitosterol(float beta_sitosterol) {
		this.beta_sitosterol = beta_sitosterol;
	}
	public float getBetaine() {
		return betaine;
	}
	public void setBetaine(float betaine) {
		this.betaine = betaine;
	}
	public float getCaffeine() {
		return caffeine;
	}
	public void setCaffeine(float caffeine) {
		this.caffeine = caffeine;
	}
	public float getCalcium() {
		return calcium;
	}
	public void setCalcium(float calcium) {
		this.calcium = calcium;
	}
	public float getCampesterol() {
		return campesterol;
	}
	public void setCampesterol(float campesterol) {
		this.campesterol = campesterol;
	}
	/**
	 * The carbohydrate value is stored as given and is never recomputed from the other
	 * macronutrient fields when they change.
	 */
	public float getCarbohydrate() {
		return carbohydrate;
	}
	public void setCarbohydrate(float carbohydrate) {
		this.carbohydrate = carbohydrate;
	}
	public float getCarotene_alpha() {
		return carotene_alpha;
	}
	public void setCarotene_alpha(float carotene_alpha) {
		this.carotene_alpha = carotene_alpha;
	}
	public float getCarotene_beta() {
		return carotene_beta;
	}
	public void setCarotene_beta(float carotene_beta) {
		this.carotene_beta = carotene_beta;
	}
	public float getCholesterol() {
		return cholesterol;
	}
	public void setCholesterol(float cholesterol) {
		this.cholesterol = cholesterol;
	}
	public float getCholine_total() {
		return choline_total;
	}
	public void setCholine_total(float choline_total) {
		this.choline_total = choline_total;
	}
	public float getCopper() {
		return copper;
	}
	public void setCopper(float copper) {
		this.copper = copper;
	}
	public float getCryptoxanthin_beta() {
		return cryptoxanthin_beta;
	}
	public void setCryptoxanthin_beta(float cryptoxanthin_beta) {
		this.cryptoxanthin_beta = cryptoxanthin_beta;
	}
	public float getCystine() {
		return cystine;
	}
	public void setCystine(float cystine) {
		this.cystine = cystine;
	}
	public float getDihydrophylloquinone() {
		return dihydrophylloquinone;
	}
	public void setDihydrophylloquinone(float dihydrophylloquinone) {
		this.dihydrophylloquinone = dihydrophylloquinone;
	}
	/**
	 * Energy in kcal and energy in kJ are independent fields; setting one does not update the
	 * other, so callers must set both to keep them consistent.
	 */
	public float getEnergy() {
		return energy;
	}
	public void setEnergy(float energy) {
		this.energy = energy;
	}
	public float getEnergy_kj() {
		return energy_kj;
	}
	public void setEnergy_kj(float energy_kj) {
		this.energy_kj = energy_kj;
	}
	/**
	 * Total fat is stored separately from the fatty-acid totals and chain fields; no getter sums
	 * them, so they agree only if the caller sets them that way.
	 */
	public float getFat_total() {
		return fat_total;
	}
	public void setFat_total(float fat_total) {
		this.fat_total = fat_total;
	}
	/**
	 * The monounsaturated, polyunsaturated, saturated and trans totals are each a stored field,
	 * not derived from the individual chain fields.
	 */
	public float getFatty_acids_total_monounsaturated() {
		return fatty_acids_total_monounsaturated;
	}
	public void setFatty_acids_total_monounsaturated(
			float fatty_acids_total_monounsaturated) {
		this.fatty_acids_total_monounsaturated = fatty_acids_total_monounsaturated;
	}
	public float getFatty_acids_total_polyunsaturated() {
		return fatty_acids_total_polyunsaturated;
	}
	public void setFatty_acids_total_polyunsaturated(
			float fatty_acids_total_polyunsaturated) {
		this.fatty_acids_total_polyunsaturated = fatty_acids_total_polyunsaturated;
	}
	public float getFatty_acids_total_saturated() {
		return fatty_acids_total_saturated;
	}
	public void setFatty_acids_total_saturated(float fatty_acids_total_saturated) {
		this.fatty_acids_total_saturated = fatty_acids_total_saturated;
	}
	public float getFatty_acids_total_trans() {
		return fatty_acids_total_trans;
	}
	public void setFatty_acids_total_trans(float fatty_acids_total_trans) {
		this.fatty_acids_total_trans = fatty_acids_total_trans;
	}
	public float getFatty_acids_total_trans_monoenoic() {
		return fatty_acids_total_trans_monoenoic;
	}
	public void setFatty_acids_total_trans_monoenoic(
			float fatty_acids_total_trans_monoenoic) {
		this.fatty_acids_total_trans_monoenoic = fatty_acids_total_trans_monoenoic;
	}
	public float getFatty_acids_total_trans_polyenoic() {
		return fatty_acids_total_trans_polyenoic;
	}
	public void setFatty_acids_total_trans_polyenoic(
			float fatty_acids_total_trans_polyenoic) {
		this.fatty_acids_total_trans_polyenoic = fatty_acids_total_trans_polyenoic;
	}
	public float getFiber_total_dietary() {
		return fiber_total_dietary;
	}
	public void setFiber_total_dietary(float fiber_total_dietary) {
		this.fiber_total_dietary = fiber_total_dietary;
	}
	public float getFluoride() {
		return fluoride;
	}
	public void setFluoride(float fluoride) {
		this.fluoride = fluoride;
	}
	/**
	 * The total, DFE, food and folic-acid folate values are four independent fields; none is
	 * computed from the others here.
	 */
	public float getFolate_total() {
		return folate_total;
	}
	public void setFolate_total(float folate_total) {
		this.folate_total = folate_total;
	}
	public float getFolate_DFE() {
		return folate_DFE;
	}
	public void setFolate_DFE(float folate_DFE) {
		this.folate_DFE = folate_DFE;
	}
	public float getFolate_food() {
		return folate_food;
	}
	public void setFolate_food(float folate_food) {
		this.folate_food = folate_food;
	}
	public float getFolic_acid() {
		return folic_acid;
	}
	public void setFolic_acid(float folic_acid) {
		this.folic_acid = folic_acid;
	}
	public float getFructose() {
		return fructose;
	}
	public void setFructose(float fructose) {
		this.fructose = fructose;
	}
	public float getGalactose() {
		return galactose;
	}
	public void setGalactose(float galactose) {
		this.galactose = galactose;
	}
	public float getGlucose_dextrose() {
		return glucose_dextrose;
	}
	public void setGlucose_dextrose(float glucose_dextrose) {
		this.glucose_dextrose = glucose_dextrose;
	}
	public float getGlutamic_acid() {
		return glutamic_acid;
	}
	public void setGlutamic_acid(float glutamic_acid) {
		this.glutamic_acid = glutamic_acid;
	}
	public float getGlycine() {
		return glycine;
	}
	public void setGlycine(float glycine) {
		this.glycine = glycine;
	}
	public float getHistidine() {
		return histidine;
	}
	public void setHistidine(float histidine) {
		this.histidine = histidine;
	}
	public float getHydroxyproline() {
		return hydroxyproline;
	}
	public void setHydroxyproline(float hydroxyproline) {
		this.hydroxyproline = hydroxyproline;
	}
	public float getIron() {
		return iron;
	}
	public void setIron(float iron) {
		this.iron = iron;
	}
	public float getIsoleucine() {
		return isoleucine;
	}
	public void setIsoleucine(float isoleucine) {
		this.isoleucine = isoleucine;
	}
	public float getLactose() {
		return lactose;
	}
	public void setLactose(float lactose) {
		this.lactose = lactose;
	}
	public float getLeucine() {
		return leucine;
	}
	public void setLeucine(float leucine) {
		this.leucine = leucine;
	}
	public float getLutein_zeaxanthin() {
		return lutein_zeaxanthin;
	}
	public void setLutein_zeaxanthin(float lutein_zeaxanthin) {
		this.lutein_zeaxanthin = lutein_zeaxanthin;
	}
	public float getLycopene() {
		return lycopene;
	}
	public void setLycopene(float lycopene) {
		this.lycopene = lycopene;
	}
	public float getLysine() {
		return lysine;
	}
	public void setLysine(float lysine) {
		this.lysine = lysine;
	}
	public float getMagnesium() {
		return magnesium;
	}
	public void setMagnesium(float magnesium) {
		this.magnesium = magnesium;
	}
	public float getMaltose() {
		return maltose;
	}
	public void setMaltose(float maltose) {
		this.maltose = maltose;
	}
	public float getManganese() {
		return manganese;
	}
	public void setManganese(float manganese) {
		this.manganese = manganese;
	}
	public float getMenaquinone4() {
		return menaquinone4;
	}
	public void setMenaquinone4(float menaquinone4) {
		this.menaquinone4 = menaquinone4;
	}
	public float getMethionine() {
		return methionine;
	}
	public void setMethionine(float methionine) {
		this.methionine = methionine;
	}
	public float getNiacin() {
		return niacin;
	}
	public void setNiacin(float niacin) {
		this.niacin = niacin;
	}
	public float getPantothenic_acid() {
		return pantothenic_acid;
	}
	public void setPantothenic_acid(float pantothenic_acid) {
		this.pantothenic_acid = pantothenic_acid;
	}
	public float getPhenylalanine() {
		return phenylalanine;
	}
	public void setPhenylalanine(float phenylalanine) {
		this.phenylalanine = phenylalanine;
	}
	public float getPhosphorus() {
		return phosphorus;
	}
	public void setPhosphorus(float phosphorus) {
		this.phosphorus = phosphorus;
	}
	public float getPhytosterols() {
		return phytosterols;
	}
	public void setPhytosterols(float phytosterols) {
		this.phytosterols = phytosterols;
	}
	public float getPotassium() {
		return potassium;
	}
	public void setPotassium(float potassium) {
		this.potassium = potassium;
	}
	public float getProline() {
		return proline;
	}
	public void setProline(float proline) {
		this.proline = proline;
	}
	public float getProtein() {
		return protein;
	}
	public void setProtein(float protein) {
		this.protein = protein;
	}
	public float getRetinol() {
		return retinol;
	}
	public void setRetinol(float retinol) {
		this.retinol = retinol;
	}
	public float getRiboflavin() {
		return riboflavin;
	}
	public void setRiboflavin(float riboflavin) {
		this.riboflavin = riboflavin;
	}
	public float getSelenium() {
		return selenium;
	}
	public void setSelenium(float selenium) {
		this.selenium = selenium;
	}
	public float getSerine() {
		return serine;
	}
	public void setSerine(float serine) {
		this.serine = serine;
	}
	public float getSodium() {
		return sodium;
	}
	public void setSodium(float sodium) {
		this.sodium = sodium;
	}
	public float getStarch() {
		return starch;
	}
	public void setStarch(float starch) {
		this.starch = starch;
	}
	public float getStigmasterol() {
		return stigmasterol;
	}
	public void setStigmasterol(float stigmasterol) {
		this.stigmasterol = stigmasterol;
	}
	public float getSucrose() {
		return sucrose;
	}
	public void setSucrose(float sucrose) {
		this.sucrose = sucrose;
	}
	/**
	 * Total sugars is its own field and is not summed from sucrose, glucose, fructose, lactose,
	 * maltose or galactose.
	 */
	public float getSugars() {
		return sugars;
	}
	public void setSugars(float sugars) {
		this.sugars = sugars;
	}
	public float getTheobromine() {
		return theobromine;
	}
	public void setTheobromine(float theobromine) {
		this.theobromine = theobromine;
	}
	public float getThiamin() {
		return thiamin;
	}
	public void setThiamin(float thiamin) {
		this.thiamin = thiamin;
	}
	public float getThreonine() {
		return threonine;
	}
	public void setThreonine(float threonine) {
		this.threonine = threonine;
	}
	public float getTocopherol_beta() {
		return tocopherol_beta;
	}
	public void setTocopherol_beta(float tocopherol_beta) {
		this.tocopherol_beta = tocopherol_beta;
	}
	public float getTocopherol_delta() {
		return tocopherol_delta;
	}
	public void setTocopherol_delta(float tocopherol_delta) {
		this.tocopherol_delta = tocopherol_delta;
	}
	public float getTocopherol_gamma() {
		return tocopherol_gamma;
	}
	public void setTocopherol_gamma(float tocopherol_gamma) {
		this.tocopherol_gamma = tocopherol_gamma;
	}
	public float getTryptophan() {
		return tryptophan;
	}
	public void setTryptophan(float tryptophan) {
		this.tryptophan = tryptophan;
	}
	public float getTyrosine() {
		return tyrosine;
	}
	public void setTyrosine(float tyrosine) {
		this.tyrosine = tyrosine;
	}
	public float getValine() {
		return valine;
	}
	public void setValine(float valine) {
		this.valine = valine;
	}
	/**
	 * Vitamin A in IU and in RAE are separate stored fields with no conversion between them in
	 * this class.
	 */
	public float getVitaminA() {
		return vitaminA;
	}
	public void setVitaminA(float vitaminA) {
		this.vitaminA = vitaminA;
	}
	public float getVitaminA_RAE() {
		return vitaminA_RAE;
	}
	public void setVitaminA_RAE(float vitaminA_RAE) {
		this.vitaminA_RAE = vitaminA_RAE;
	}
	public float getVitaminB12() {
		return vitaminB12;
	}
	public void setVitaminB12(float vitaminB12) {
		this.vitaminB12 = vitaminB12;
	}
	public float getVitaminB12_added() {
		return vitaminB12_added;
	}
	public void setVitaminB12_added(float vitaminB12_added) {
		this.vitaminB12_added = vitaminB12_added;
	}
	public float getVitaminB6() {
		return vitaminB6;
	}
	public void setVitaminB6(float vitaminB6) {
		this.vitaminB6 = vitaminB6;
	}
	public float getVitaminC_total_ascorbic_acid() {
		return vitaminC_total_ascorbic_acid;
	}
	public void setVitaminC_total_ascorbic_acid(float vitaminC_total_ascorbic_acid) {
		this.vitaminC_total_ascorbic_acid = vitaminC_total_ascorbic_acid;
	}
	public float getVitaminD() {
		return vitaminD;
	}
	public void setVitaminD(float vitaminD) {
		this.vitaminD = vitaminD;
	}
	public float getVitaminD2_ergocalciferol() {
		return vitaminD2_ergocalciferol;
	}
	public void setVitaminD2_ergocalciferol(float vitaminD2_ergocalciferol) {
		this.vitaminD2_ergocalciferol = vitaminD2_ergocalciferol;
	}
	public float getVitaminD3_cholecalciferol() {
		return vitaminD3_cholecalciferol;
	}
	public void setVitaminD3_cholecalciferol(float vitaminD3_cholecalciferol) {
		this.vitaminD3_cholecalciferol = vitaminD3_cholecalciferol;
	}
	/**
	 * The combined D2 + D3 value is stored independently of the D2 and D3 fields; setting those
	 * two does not change this one.
	 */
	public float getVitaminD_D2_D3() {
		return vitaminD_D2_D3;
	}
	public void setVitaminD_D2_D3(float vitaminD_D2_D3) {
		this.vitaminD_D2_D3 = vitaminD_D2_D3;
	}
	public float getVitaminE() {
		return vitaminE;
	}
	public void setVitaminE(float vitaminE) {
		this.vitaminE = vitaminE;
	}
	public float getVitaminE_added() {
		return vitaminE_added;
	}
	public void setVitaminE_added(float vitaminE_added) {
		this.vitaminE_added = vitaminE_added;
	}
	public float getVitaminK_phylloquinone() {
		return vitaminK_phylloquinone;
	}
	public void setVitaminK_phylloquinone(float vitaminK_phylloquinone) {
		this.vitaminK_phylloquinone = vitaminK_phylloquinone;
	}
	public float getWater() {
		return water;
	}
	public void setWater(float water) {
		this.water = water;
	}
	public float getZinc() {
		return zinc;
	}
	public void setZinc(float zinc) {
		this.zinc = zinc;
	}
	/**
	 * Accessors for the underscore-prefixed fields omit the underscore and the F prefix used
	 * elsewhere, so the copy constructor calls get18d3i rather than getF18d3i.
	 */
	public float get18d3i() {
		return _18d3i;
	}
	public void set18d3i(float _18d3i) {
		this._18d3i = _18d3i;
	}
	public float get18d2i() {
		return _18d2i;
	}
	public void set18d2i(float _18d2i) {
		this._18d2i = _18d2i;
	}
	public float get18d2t() {
		return _18d2t;
	}
	public void set18d2t(float _18d2t) {
		this._18d2t = _18d2t;
	}
	public float get22d1c() {
		return _22d1c;
	}
	public void set22d1c(float _22d1c) {
		this._22d1c = _22d1c;
	}
	public float get22d1t() {
		return _22d1t;
	}
	public void set22d1t(float _22d1t) {
		this._22d1t = _22d1t;
	}
	/**
	 * Accessors for the f-prefixed chain fields; each returns -1 on a no-arg instance until set.
	 */
	public float getF10d0() {
		return f10d0;
	}
	public void setF10d0(float f10d0) {
		this.f10d0 = f10d0;
	}
	public float getF12d0() {
		return f12d0;
	}
	public void setF12d0(float f12d0) {
		this.f12d0 = f12d0;
	}
	public float getF13d0() {
		return f13d0;
	}
	public void setF13d0(float f13d0) {
		this.f13d0 = f13d0;
	}
	public float getF14d0() {
		return f14d0;
	}
	public void setF14d0(float f14d0) {
		this.f14d0 = f14d0;
	}
	public float getF14d1() {
		return f14d1;
	}
	public void setF14d1(float f14d1) {
		this.f14d1 = f14d1;
	}
	public float getF15d1() {
		return f15d1;
	}
	public void setF15d1(float f15d1) {
		this.f15d1 = f15d1;
	}
	public float getF15d0() {
		return f15d0;
	}
	public void setF15d0(float f15d0) {
		this.f15d0 = f15d0;
	}
	public float getF16d0() {
		return f16d0;
	}
	public void setF16d0(float f16d0) {
		this.f16d0 = f16d0;
	}
	public float getF16d1() {
		return f16d1;
	}
	public void setF16d1(float f16d1) {
		this.f16d1 = f16d1;
	}
	public float getF16d1c() {
		return f16d1c;
	}
	public void setF16d1c(float f16d1c) {
		this.f16d1c = f16d1c;
	}
	public float getF16d1t() {
		return f16d1t;
	}
	public void setF16d1t(float f16d1t) {
		this.f16d1t = f16d1t;
	}
	public float getF17d0() {
		return f17d0;
	}
	public void setF17d0(float f17d0) {
		this.f17d0 = f17d0;
	}
	public float getF17d1() {
		return f17d1;
	}
	public void setF17d1(float f17d1) {
		this.f17d1 = f17d1;
	}
	public float getF18d1tn7() {
		return f18d1tn7;
	}
	public void setF18d1tn7(float f18d1tn7) {
		this.f18d1tn7 = f18d1tn7;
	}
	public float getF18d3cn3() {
		return f18d3cn3;
	}
	public void setF18d3cn3(float f18d3cn3) {
		this.f18d3cn3 = f18d3cn3;
	}
	public float getF18d0() {
		return f18d0;
	}
	public void setF18d0(float f18d0) {
		this.f18d0 = f18d0;
	}
	public float getF18d1() {
		return f18d1;
	}
	public void setF18d1(float f18d1) {
		this.f18d1 = f18d1;
	}
	public float getF18d1c() {
		return f18d1c;
	}
	public void setF18d1c(float f18d1c) {
		this.f18d1c = f18d1c;
	}
	public float getF18d1t() {
		return f18d1t;
	}
	public void setF18d1t(float f18d1t) {
		this.f18d1t = f18d1t;
	}
	public float getF18d2() {
		return f18d2;
	}
	public void setF18d2(float f18d2) {
		this.f18d2 = f18d2;
	}
	public float getF18d2cla() {
		return f18d2cla;
	}
	public void setF18d2cla(float f18d2cla) {
		this.f18d2cla = f18d2cla;
	}
	public float getF18d2cn6() {
		return f18d2cn6;
	}
	public void setF18d2cn6(float f18d2cn6) {
		this.f18d2cn6 = f18d2cn6;
	}
	public float getF18d2tt() {
		return f18d2tt;
	}
	public void setF18d2tt(float f18d2tt) {
		this.f18d2tt = f18d2tt;
	}
	public float getF18d3() {
		return f18d3;
	}
	public void setF18d3(float f18d3) {
		this.f18d3 = f18d3;
	}
	public float getF18d3cn6() {
		return f18d3cn6;
	}
	public void setF18d3cn6(float f18d3cn6) {
		this.f18d3cn6 = f18d3cn6;
	}
	public float getF18d4() {
		return f18d4;
	}
	public void setF18d4(float f18d4) {
		this.f18d4 = f18d4;
	}
	public float getF20d3n3() {
		return f20d3n3;
	}
	public void setF20d3n3(float f20d3n3) {
		this.f20d3n3 = f20d3n3;
	}
	public float getF20d3n6() {
		return f20d3n6;
	}
	public void setF20d3n6(float f20d3n6) {
		this.f20d3n6 = f20d3n6;
	}
	public float getF20d4n6() {
		return f20d4n6;
	}
	public void setF20d4n6(float f20d4n6) {
		this.f20d4n6 = f20d4n6;
	}
	public float getF20d0() {
		return f20d0;
	}
	public void setF20d0(float f20d0) {
		this.f20d0 = f20d0;
	}
	public float getF20d1() {
		return f20d1;
	}
	public void setF20d1(float f20d1) {
		this.f20d1 = f20d1;
	}
	public float getF20d2cn6() {
		return f20d2cn6;
	}
	public void setF20d2cn6(float f20d2cn6) {
		this.f20d2cn6 = f20d2cn6;
	}
	public float getF20d3() {
		return f20d3;
	}
	public void setF20d3(float f20d3) {
		this.f20d3 = f20d3;
	}
	public float getF20d4() {
		return f20d4;
	}
	public void setF20d4(float f20d4) {
		this.f20d4 = f20d4;
	}
	public float getF20d5() {
		return f20d5;
	}
	public void setF20d5(float f20d5) {
		this.f20d5 = f20d5;
	}
	public float getF21d5() {
		return f21d5;
	}
	public void setF21d5(float f21d5) {
		this.f21d5 = f21d5;
	}
	public float getF22d4() {
		return f22d4;
	}
	public void setF22d4(float f22d4) {
		this.f22d4 = f22d4;
	}
	public float getF22d0() {
		return f22d0;
	}
	public void setF22d0(float f22d0) {
		this.f22d0 = f22d0;
	}
	public float getF22d1() {
		return f22d1;
	}
	public void setF22d1(float f22d1) {
		this.f22d1 = f22d1;
	}
	public float getF22d5() {
		return f22d5;
	}
	public void setF22d5(float f22d5) {
		this.f22d5 = f22d5;
	}
	public float getF22d6() {
		return f22d6;
	}
	public void setF22d6(float f22d6) {
		this.f22d6 = f22d6;
	}
	public float getF24d0() {
		return f24d0;
	}
	public void setF24d0(float f24d0) {
		this.f24d0 = f24d0;
	}
	public float getF24d1c() {
		return f24d1c;
	}
	public void setF24d1c(float f24d1c) {
		this.f24d1c = f24d1c;
	}
	/**
	 * The shortest chains come last in accessor order, though initDefaults and the copy
	 * constructor handle them first; the order does not matter since each field is independent.
	 */
	public float getF4d0() {
		return f4d0;
	}
	public void setF4d0(float f4d0) {
		this.f4d0 = f4d0;
	}
	public float getF6d0() {
		return f6d0;
	}
	public void setF6d0(float f6d0) {
		this.f6d0 = f6d0;
	}
	public float getF8d0() {
		return f8d0;
	}
	public void setF8d0(float f8d0) {
		this.f8d0 = f8d0;
	}

	/**
	 * Keeps the caller's list object, unlike the copy constructor, which rebuilds weights. Changes
	 * the caller later makes to this list or its entries show up in this Food.
	 */
	public void setWeights(List<Weight> weights)
	{
		this.weights = weights;
	}

	/**
	 * Returns the live list or null, so a caller can add or remove serving weights in place.
	 */
	public List<Weight> getWeights()
	{
		return weights;
	}

	/**
	 * Stored as given; a no-arg instance reports 0.0 until this is called, because fatFactor is
	 * not in initDefaults.
	 */
	public void setFatFactor(float fatFactor) {
		this.fatFactor = fatFactor;
	}

	public float getFatFactor() {
		return fatFactor;
	}

	/**
	 * Any non-Food argument, including null, fails the instanceof test and returns false.
	 * Otherwise only ids are compared, so two Foods with id 42 are equal even when their names and
	 * nutrient values differ. Subclass instances pass the test as well.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Food)) {
			return false;
		}
		return this.id == ((Food)o).getId();
	}

	/**
	 * Returning id keeps hashing consistent with equals: equal ids give equal hashes. Foods left
	 * at id 0 all fall into the same hash bucket.
	 */
	@Override
	public int hashCode() {
		return this.id;
	}
}
